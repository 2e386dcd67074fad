/*
 * Carries one result row pairing a call's details with the columns of a contact, plus a multi-line
 * text form for logging.
 */
package garvotix

import kotlinx.datetime.Instant

/**
 * The call columns come first and are non-null; every contact column after contactId is nullable,
 * so a call may carry all-null contact fields, and names ending in an underscore keep clashing
 * columns such as number and id apart.
 */
data class GetCallAndContact(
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
  val last_update: Instant?
) {
  override fun toString(): String = """
  |GetCallAndContact [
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
