/*
 * Builds a Call from ten column values by handing each argument unchanged, in the same order, to
 * the Call constructor, with no conversion or checks.
 */
package com.galbetra.shared.db.shared

import garvotix.Call
import kotlinx.datetime.Instant

private object CallFactory {
  public operator fun invoke(
    id: String,
    date: Instant,
    duration: Double,
    number: String,
    beautified_number: String,
    is_incoming: Boolean,
    is_contact: Boolean,
    is_saved: Boolean,
    transaction_id: Long,
    type: Int,
  ): Call = Call(
    id,
        date,
        duration,
        number,
        beautified_number,
        is_incoming,
        is_contact,
        is_saved,
        transaction_id,
        type
  )
}
