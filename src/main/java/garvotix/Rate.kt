/*
 * Pairs an id and name with a Double rate, printed one field per line.
 */
package garvotix

data class Rate (
    val id: String,
    val name: String,
    val rate: Double,
) {
    override fun toString(): String = """
  |Rate [
  |  id: $id
  |  name: $name
  |  rate: $rate
  |]
  """.trimMargin()
}
