/*
 * Holds a dated amount with a detail and type; date is a Long rather than an Instant.
 */
package garvotix

data class Historique (
    val id: String,
    val date: Long,
    val amount: Double,
    val detail: String,
    val type: String,
) {
    override fun toString(): String = """
  |Historique [
  |  id: $id
  |  date: $date
  |  amount: $amount
  |  detail: $detail
  |  type: $type
  |]
  """.trimMargin()
}
