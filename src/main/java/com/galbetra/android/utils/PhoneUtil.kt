/*
 * Wraps libphonenumber to parse, validate and format phone numbers against the device's default
 * region. It also adds small helpers that validate amount strings, scale floats to four decimals
 * and strip non-digits.
 */
package com.galbetra.android.utils

import android.text.TextUtils

import com.galbetra.shared.data.Phone
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.text.Regex

class PhoneUtil {
    private val phoneUtil = PhoneNumberUtil.getInstance()
    /**
     * Read once at construction. Its country is the default region for numbers written without a
     * leading "+".
     */
    private val local: Locale = Locale.getDefault()

    /**
     * A parse failure returns false instead of throwing.
     */
    fun isValid(value: String): Boolean = try {
        phoneUtil.isValidNumber(phoneUtil.parse(value, local.country))
    } catch (e: NumberParseException) {
        false
    }

    /**
     * The empty check runs first because isDigitsOnly("") is true. "12" passes, while "0", "000",
     * "1.5" and "-3" fail.
     */
    fun isAmountValid(value: String): Boolean =
        value.isNotEmpty() && TextUtils.isDigitsOnly(value) && value.toBigDecimal() > BigDecimal.ZERO

    /**
     * Converts through the float's string form, so 0.1f becomes 0.1000 and 1.5f becomes 1.5000.
     */
    fun toDecimal(value: Float): BigDecimal =
        value.toBigDecimal().setScale(4, RoundingMode.HALF_EVEN)

    /**
     * Any failure returns null. An invalid but parseable number still returns a Phone, with its
     * validity flag set to false.
     */
    fun format(value: String): Phone? = try {
        phoneUtil.parse(value, local.country).run {
            Phone(
                phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.E164),
                phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
                phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
                countryCode,
                nationalNumber,
                phoneUtil.isValidNumber(this)
            )
        }
    } catch (_: Throwable) {
        null
    }

    /**
     * Removes every non-digit, so "+1 (555) 123" becomes "1555123".
     */
    fun clean(value: String): String = Regex (pattern = "\\D").replace(value, "")
}
