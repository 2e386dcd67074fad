package com.galbetra.android.ui.payment

import androidx.navigation.PopUpToBuilder

// Makes the pop-up-to operation also remove the target destination
fun PopUpToInclusive(
    popUpToBuilder: PopUpToBuilder
) {
    popUpToBuilder.apply {
        // Without this, the target destination itself would stay on the back stack.
        inclusive = true
    }
}
