// Stand-in for Google Play Billing KTX (com.android.billingclient.api): suspend extensions and result types.
package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
data class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

private fun BillingClient.result() = BillingResult(
    if (connected) BillingClient.BillingResponseCode.OK else BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)

/** Every requested in-app SKU is on offer; its price comes from its id. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult = SkuDetailsResult(result(),
    if (!connected) null else if (params.skuType != BillingClient.SkuType.INAPP) emptyList() else params.skusList.map { SkuDetails(it) })

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult =
    PurchasesResult(result(), if (connected && skuType == BillingClient.SkuType.INAPP) PlayStore.owned.values.toList() else emptyList())

/**
 * Lists every purchase this process made, consumed or not, as records holding only a token; the
 * library's PurchaseHistoryRecord also carries the original JSON and the signature.
 */
suspend fun BillingClient.queryPurchaseHistory(skuType: String): PurchaseHistoryResult =
    if (!connected || skuType != BillingClient.SkuType.INAPP) PurchaseHistoryResult(result(), null)
    else PurchaseHistoryResult(result(), PlayStore.history.map { PurchaseHistoryRecord(it.purchaseToken) })

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = consume(params.purchaseToken)
