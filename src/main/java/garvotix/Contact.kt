/*
 * Holds one phone number of a contact as an immutable value, with a multi-line text form for
 * logging and an adapter for the stored timestamp.
 */
package garvotix

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

data class Contact(
  val id: Int,
  val contact_id: Int,
  val number: String,
  val normalized_number: String,
  val beautified_number: String,
  val type: Int,
  val type_resource: String,
  val lookup_key: String,
  val name: String,
  val is_primary: Boolean,
  val has_app: Boolean,
  val last_update: Instant
) {
  /**
   * trimMargin removes each line's indent up to and including the bar.
   */
  override fun toString(): String = """
  |Contact [
  |  id: $id
  |  contact_id: $contact_id
  |  number: $number
  |  normalized_number: $normalized_number
  |  beautified_number: $beautified_number
  |  type: $type
  |  type_resource: $type_resource
  |  lookup_key: $lookup_key
  |  name: $name
  |  is_primary: $is_primary
  |  has_app: $has_app
  |  last_update: $last_update
  |]
  """.trimMargin()

  /**
   * Converts last_update between Instant and the Long it is stored as.
   */
  class Adapter(val last_updateAdapter: ColumnAdapter<Instant, Long>)
}
