/*
 * Builds a GetCallAndContact from twenty-two values by passing each argument unchanged and in
 * order to its constructor. The first ten are required call fields. The last twelve are nullable
 * and are forwarded as null when absent.
 */
package com.galbetra.shared.db.shared

import garvotix.GetCallAndContact
import kotlinx.datetime.Instant

private object GetCallAndContactFactory {
  /**
   * The first parameter is named id_ rather than id, but it is still passed as the first
   * constructor argument.
   */
  public operator fun invoke(
    id_: String,
    date: Instant,
    duration: Double,
    number: String,
    beautified_number: String,
    is_incoming: Boolean,
    is_contact: Boolean,
    is_saved: Boolean,
    transaction_id: Long,
    type: Int,
    discount: Int?,
    frequency: Int?,
    clean_destination_number: String?,
    country_iso: String?,
    description: String?,
    country_code: Int?,
    country_name: String?,
    number_type: String?,
    geo_description: String?,
    starred: Boolean?,
    missed: Boolean?,
    last_update: Instant?,
  ): GetCallAndContact = GetCallAndContact(
    id_,
        date,
        duration,
        number,
        beautified_number,
        is_incoming,
        is_contact,
        is_saved,
        transaction_id,
        type,
        discount,
        frequency,
        clean_destination_number,
        country_iso,
        description,
        country_code,
        country_name,
        number_type,
        geo_description,
        starred,
        missed,
        last_update
  )
}
