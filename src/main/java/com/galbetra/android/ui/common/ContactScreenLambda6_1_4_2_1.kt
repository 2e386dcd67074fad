/*
 * Ignores the toggled value; the switch it serves keeps checked fixed at false.
 */
package com.galbetra.android.ui.common

internal object ContactScreenLambda6_1_4_2_1 : Function1<Boolean,Unit> {
  override fun invoke(it: Boolean): Unit {
  }
}
