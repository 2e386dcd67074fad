// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): card brands.
package com.cybersource.inappsdk.common

/**
 * Card brands and validation failures, each with display text.
 */
enum class SDKCardBrandType(val brandName: String) {
    SDK_INVALID_CARD_NUMBER("Invalid card number"), SDK_INVALID_CARD_CODE("Invalid card code"),
    SDK_INVALID_CARD_NAME("Invalid card name"), SDK_OTHER("Other"), SDK_VISA("Visa"),
    SDK_MASTER_CARD("MasterCard"), SDK_AMERICAN_EXPRESS("American Express"), SDK_DISCOVER("Discover"),
    SDK_DINERS_CLUB("Diners Club"), SDK_CARTE_BLANCHE("Carte Blanche"), SDK_JCB("JCB"),
    SDK_CHINESE_UNIONPAY("China UnionPay")
}
