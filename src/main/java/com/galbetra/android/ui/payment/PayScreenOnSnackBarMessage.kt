/*
 * Passes each snack bar message string straight to the supplied callback.
 */
package com.galbetra.android.ui.payment

class PayScreenOnSnackBarMessage(
    private val onSnackBarMessage: (String) -> Unit
) {
    operator fun invoke(it: String) { onSnackBarMessage(it) }
}
