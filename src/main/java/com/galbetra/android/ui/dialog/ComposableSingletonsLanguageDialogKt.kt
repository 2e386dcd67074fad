/*
 * Holds three empty composable slots for the language dialog; each draws nothing and is a mutable
 * static field.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsLanguageDialogKt {
  @JvmField
  internal var lambda_1: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_2: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_3: @Composable () -> Unit = { }
}
