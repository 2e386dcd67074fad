/*
 * Builds a Wallet from the wallet columns, with is_default already turned into a Boolean by the
 * cursor reader.
 */
package com.galbetra.shared.db.shared

import garvotix.Wallet

private object AppDatabaseQueriesImplGetWallets2 : Function5<String, String, String, String,
    Boolean, Wallet> {
  override fun invoke(
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean,
  ): Wallet = Wallet(
    id,
    type,
    name,
    last4,
    is_default
  )
}
