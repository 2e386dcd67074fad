/*
 * Configures a popUpTo builder so that the target destination is popped too.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.PopUpToBuilder

object PayScreenGoCreditCardPopUp {
    operator fun invoke(it: PopUpToBuilder) { it.inclusive = true }
}
