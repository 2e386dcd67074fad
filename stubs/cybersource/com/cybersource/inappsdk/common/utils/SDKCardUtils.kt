// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): card number (Luhn), expiry and brand checks.
package com.cybersource.inappsdk.common.utils

import com.cybersource.inappsdk.common.SDKCardBrandType
import com.cybersource.inappsdk.common.SDKCardBrandType.*
import java.util.Calendar

object SDKCardUtils {
    private fun digits(n: String) = n.filterNot { it == ' ' || it == '-' }

    /** 12-19 digits passing the Luhn check. */
    @JvmStatic fun isValid(cardNumber: String): Boolean {
        val d = digits(cardNumber)
        if (d.length !in 12..19 || !d.all { it.isDigit() }) return false
        val sum = d.reversed().mapIndexed { i, c ->
            val v = c - '0'
            if (i % 2 == 1) (v * 2).let { if (it > 9) it - 9 else it } else v
        }.sum()
        return sum % 10 == 0
    }

    /** Month 1-12 and a 4-digit year; valid through the end of that month. */
    @JvmStatic fun isValidExpirationDate(month: String, year: String): Boolean {
        val m = month.trim().toIntOrNull() ?: return false
        val y = year.trim().takeIf { it.length == 4 }?.toIntOrNull() ?: return false
        if (m !in 1..12) return false
        val now = Calendar.getInstance()
        val cy = now.get(Calendar.YEAR); val cm = now.get(Calendar.MONTH) + 1
        return y > cy || (y == cy && m >= cm)
    }

    /** Brand from the number's prefix (IIN ranges). */
    @JvmStatic fun getBrandByCardNumber(cardNumber: String): SDKCardBrandType? {
        val d = digits(cardNumber)
        if (d.isEmpty() || !d.all { it.isDigit() }) return SDK_INVALID_CARD_NUMBER
        fun p(n: Int) = d.take(n).takeIf { it.length == n }?.toInt() ?: -1
        return when {
            d.startsWith("4") -> SDK_VISA
            p(2) in 51..55 || p(4) in 2221..2720 -> SDK_MASTER_CARD
            p(2) == 34 || p(2) == 37 -> SDK_AMERICAN_EXPRESS
            p(4) == 6011 || p(2) == 65 || p(3) in 644..649 -> SDK_DISCOVER
            p(2) == 62 -> SDK_CHINESE_UNIONPAY
            p(3) in 300..305 -> SDK_CARTE_BLANCHE
            p(2) == 36 || p(2) == 38 || p(2) == 39 || p(4) == 3095 -> SDK_DINERS_CLUB
            p(4) in 3528..3589 -> SDK_JCB
            else -> SDK_OTHER
        }
    }

    /** Amex takes a 4-digit code, every other brand 3 digits. */
    internal fun isValidCvv(cardNumber: String, cvv: String): Boolean =
        cvv.all { it.isDigit() } && cvv.length == if (getBrandByCardNumber(cardNumber) == SDK_AMERICAN_EXPRESS) 4 else 3
}
