// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the transaction object given to performApi.
package com.cybersource.inappsdk.datamodel.transaction

import com.cybersource.inappsdk.datamodel.transaction.fields.SDKBillTo
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardData

/**
 * Transaction data for performApi, built via createTransactionObject, whose Builder always yields
 * SDKEncryptTransactionObject whatever the type.
 */
enum class SDKTransactionType { SDK_TRANSACTION_ENCRYPTION }

open class SDKTransactionObject(
    val type: SDKTransactionType, val merchantReferenceCode: String?, val cardData: SDKCardData?, val billTo: SDKBillTo?
) {
    class Builder(private val type: SDKTransactionType) {
        private var ref: String? = null; private var card: SDKCardData? = null; private var bill: SDKBillTo? = null
        fun merchantReferenceCode(v: String) = apply { ref = v }
        fun cardData(v: SDKCardData) = apply { card = v }
        fun billTo(v: SDKBillTo) = apply { bill = v }
        fun build() = SDKEncryptTransactionObject(type, ref, card, bill)
    }

    companion object {
        @JvmStatic fun createTransactionObject(type: SDKTransactionType) = Builder(type)
    }
}

class SDKEncryptTransactionObject(type: SDKTransactionType, ref: String?, card: SDKCardData?, bill: SDKBillTo?) :
    SDKTransactionObject(type, ref, card, bill)
