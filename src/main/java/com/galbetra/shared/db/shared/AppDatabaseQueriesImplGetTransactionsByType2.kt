/*
 * Builds a Historique from the five columns read for the by-type transaction query, in the order
 * the cursor gives them.
 */
package com.galbetra.shared.db.shared

import garvotix.Historique

private object AppDatabaseQueriesImplGetTransactionsByType2 : Function5<String, Long, Double, String,
    String, Historique> {
  override fun invoke(
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String,
  ): Historique = Historique(
    id,
    date,
    amount,
    detail,
    type
  )
}
