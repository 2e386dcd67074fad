/*
 * Maps the three rate columns straight into a Rate, keeping the id, name, rate order.
 */
package com.galbetra.shared.db.shared

import garvotix.Rate

private object AppDatabaseQueriesImplGetRates2 : Function3<String, String, Double, Rate> {
  override fun invoke(
    id: String,
    name: String,
    rate: Double,
  ): Rate = Rate(
    id,
    name,
    rate
  )
}
