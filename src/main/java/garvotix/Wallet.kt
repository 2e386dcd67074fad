/*
 * Describes a wallet entry by id, type, name and last4, with an is_default flag; toString prints
 * one field per line.
 */
package garvotix

data class Wallet (
    val id: String,
    val type: String,
    val name: String,
    val last4: String,
    val is_default: Boolean,
) {
    override fun toString(): String = """
  |Wallet [
  |  id: $id
  |  type: $type
  |  name: $name
  |  last4: $last4
  |  is_default: $is_default
  |]
  """.trimMargin()
}
