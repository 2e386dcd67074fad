package com.galbetra.android.ui.payment

import androidx.navigation.NavOptionsBuilder

// Pops the back stack up to and including the billing address screen
fun NavigateOptions(
    navOptionsBuilder: NavOptionsBuilder
) {
    // Back from process payment therefore skips the billing form, which is no longer on the stack.
    navOptionsBuilder.popUpTo("home/more/buy/billing-address", ::PopUpToInclusive)
}
