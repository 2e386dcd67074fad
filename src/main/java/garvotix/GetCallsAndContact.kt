/*
 * Holds one call record alongside a group of contact fields that are all nullable, so a call can
 * be kept with or without contact values. The data class supplies equality, hashing and copy, and
 * toString prints every field on its own line.
 */
package garvotix

import kotlinx.datetime.Instant

data class GetCallsAndContact (
    val id: String,
    val date: Instant,
    val cost: Double,
    val number: String,
    val beautified_number: String,
    val isOutgoing: Boolean,
    val hasVideo: Boolean,
    val isAnswered: Boolean,
    val duration: Long,
    val contactId: Int,
    val id_: Int?,
    val contact_id: Int?,
    val number_: String?,
    val normalized_number: String?,
    val beautified_number_: String?,
    val type: Int?,
    val type_resource: String?,
    val lookup_key: String?,
    val name: String?,
    val is_primary: Boolean?,
    val has_app: Boolean?,
    val last_update: Instant?,
) {
    /**
     * trimMargin drops each line's leading whitespace and | prefix, so output starts at
     * "GetCallsAndContact [" with two-space-indented fields, and null values print as null.
     */
    override fun toString(): String = """
  |GetCallsAndContact [
  |  id: $id
  |  date: $date
  |  cost: $cost
  |  number: $number
  |  beautified_number: $beautified_number
  |  isOutgoing: $isOutgoing
  |  hasVideo: $hasVideo
  |  isAnswered: $isAnswered
  |  duration: $duration
  |  contactId: $contactId
  |  id_: $id_
  |  contact_id: $contact_id
  |  number_: $number_
  |  normalized_number: $normalized_number
  |  beautified_number_: $beautified_number_
  |  type: $type
  |  type_resource: $type_resource
  |  lookup_key: $lookup_key
  |  name: $name
  |  is_primary: $is_primary
  |  has_app: $has_app
  |  last_update: $last_update
  |]
  """.trimMargin()
}
