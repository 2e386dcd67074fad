/*
 * Holds one dated feed entry with its type, amount and detail; the Adapter converts date between
 * Instant and a stored Long.
 */
package garvotix

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

data class Feed(
  val id: String,
  val date: Instant,
  val type: String,
  val amount: Double,
  val detail: String
) {
  override fun toString(): String = """
  |Feed [
  |  id: $id
  |  date: $date
  |  type: $type
  |  amount: $amount
  |  detail: $detail
  |]
  """.trimMargin()

  class Adapter(val dateAdapter: ColumnAdapter<Instant, Long>)
}
