/*
 * Kinds of payment method, each paired with a snake_case string in value.
 */
package com.galbetra.shared.data

enum class PaymentMethodType(val value: String) {
    CREDIT_CARD("credit_card"),
    VAULT("vault"),
    PAYPAL("paypal"),
    GOOGLE_PAY("google_pay"),
}
