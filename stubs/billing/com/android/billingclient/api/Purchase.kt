// Stand-in for Google Play Billing (com.android.billingclient.api): purchases, SKUs and request params.
package com.android.billingclient.api

class Purchase(
    val originalJson: String, val orderId: String, val purchaseToken: String,
    val developerPayload: String, val skus: List<String>, val purchaseState: Int
) {
    /**
     * Only PURCHASED exists here; the library's PurchaseState also defines UNSPECIFIED_STATE (0)
     * and PENDING (2).
     */
    object PurchaseState { const val PURCHASED = 1 }
}

class PurchaseHistoryRecord(val purchaseToken: String)

/** A SKU's price comes from the digits in its id (calling_card_10 -> $10.00). */
class SkuDetails(val sku: String) {
    val price = "$" + java.math.BigDecimal(sku.filter { it.isDigit() }.ifEmpty { "0" }).setScale(2)
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList(); private var type: String? = null
        fun setSkusList(v: List<String>) = apply { skus = v.toList() }
        fun setType(v: String) = apply { type = v }
        fun build() = SkuDetailsParams(skus, type ?: throw IllegalArgumentException("SKU type must be set"))
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails, val obfuscatedAccountId: String?, val obfuscatedProfileId: String?) {
    class Builder {
        private var sku: SkuDetails? = null; private var account: String? = null; private var profile: String? = null
        fun setSkuDetails(v: SkuDetails) = apply { sku = v }
        fun setObfuscatedAccountId(v: String) = apply { account = v }
        fun setObfuscatedProfileId(v: String) = apply { profile = v }
        fun build() = BillingFlowParams(sku ?: throw IllegalArgumentException("SkuDetails must be set"), account, profile)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token: String? = null
        fun setPurchaseToken(v: String) = apply { token = v }
        fun build() = ConsumeParams(token ?: throw IllegalArgumentException("Purchase token must be set"))
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}
