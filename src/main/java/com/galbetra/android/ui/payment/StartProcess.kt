/*
 * Opens the processing screen for a method type and an optional saved id, and removes the buy
 * route and every screen above it from the back stack.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController
import com.galbetra.shared.data.PaymentMethodType

internal fun startProcess(
    navController: NavController,
    paymentMethodType: PaymentMethodType,
    paymentMethodId: String?
) {
    navController.navigate("home/more/buy/process-payment/${paymentMethodType.name}?paymentMethodId=${paymentMethodId}"){
        popUpTo("home/more/buy"){
            inclusive = true
        }
    }
}
