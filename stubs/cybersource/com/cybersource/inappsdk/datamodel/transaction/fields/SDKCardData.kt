// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): card fields; build() checks number (Luhn), brand, expiry and CVV length.
package com.cybersource.inappsdk.datamodel.transaction.fields

import com.cybersource.inappsdk.common.exceptions.SDKInvalidCardException
import com.cybersource.inappsdk.common.utils.SDKCardUtils

/**
 * Builder.build strips spaces and dashes from the number, trims other fields, names the first
 * failing check in its exception and skips a missing CVV.
 */
enum class SDKCardAccountNumberType { TOKEN }

class SDKCardData private constructor(
    val accountNumber: String, val expirationMonth: String, val expirationYear: String,
    val cvNumber: String?, val type: SDKCardAccountNumberType?
) {
    class Builder(private val number: String, private val month: String, private val year: String) {
        private var cvv: String? = null; private var type: SDKCardAccountNumberType? = null
        fun cvNumber(v: String) = apply { cvv = v }
        fun type(v: SDKCardAccountNumberType) = apply { type = v }
        fun build(): SDKCardData {
            val n = number.filterNot { it == ' ' || it == '-' }
            if (!SDKCardUtils.isValid(n)) throw SDKInvalidCardException("Invalid Card Number")
            if (SDKCardUtils.getBrandByCardNumber(n).let { it == null || it.name.startsWith("SDK_INVALID") })
                throw SDKInvalidCardException("Invalid Card Brand")
            if (!SDKCardUtils.isValidExpirationDate(month, year)) throw SDKInvalidCardException("Invalid Expiration Date")
            cvv?.let { if (!SDKCardUtils.isValidCvv(n, it.trim())) throw SDKInvalidCardException("Invalid Card Code") }
            return SDKCardData(n, month.trim(), year.trim(), cvv?.trim(), type)
        }
    }
}
