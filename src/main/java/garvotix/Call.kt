/*
 * Holds one stored call row, with equality, hashing and copy from the data class; toString prints
 * one field per line, trimMargin stripping the leading | markers.
 */
package garvotix

import com.squareup.sqldelight.ColumnAdapter

import kotlinx.datetime.Instant

data class Call (
  val id: kotlin.String,
  val date: kotlinx.datetime.Instant,
  val cost: kotlin.Double,
  val number: kotlin.String,
  val beautified_number: kotlin.String,
  val isOutgoing: kotlin.Boolean,
  val hasVideo: kotlin.Boolean,
  val isAnswered: kotlin.Boolean,
  val duration: kotlin.Long,
  val contactId: kotlin.Int
) {
  override fun toString(): kotlin.String = """
  |Call [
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
  |]
  """.trimMargin()

  /**
   * Supplies the ColumnAdapter that converts date between Instant and its stored Long form.
   */
  class Adapter (
    val dateAdapter: ColumnAdapter<Instant, Long>
  )
}
