// Stand-in for Google Play Billing (com.android.billingclient.api): the client. It answers unpaid:
// launchBillingFlow gives USER_CANCELED unless a test has called BillingTestHooks.approveNextPurchase().
// Results that the Play app would deliver later reach the listeners on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingResult(val responseCode: Int)

fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) }

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3; const val FEATURE_NOT_SUPPORTED = -2; const val SERVICE_DISCONNECTED = -1
        const val OK = 0; const val USER_CANCELED = 1; const val SERVICE_UNAVAILABLE = 2; const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4; const val DEVELOPER_ERROR = 5; const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7; const val ITEM_NOT_OWNED = 8
    }
    object SkuType { const val INAPP = "inapp" }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(l: PurchasesUpdatedListener) = apply { listener = l }
        /**
         * Ignored, and build() never checks for it; the Play Billing library's build() throws when
         * pending purchases were not enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(context, listener ?: throw IllegalArgumentException("Please provide a valid listener"))
    }

    companion object { @JvmStatic fun newBuilder(context: Context) = Builder(context) }

    @Volatile internal var connected = false
        private set
    private val main = Handler(Looper.getMainLooper())

    /**
     * Always reports OK and sets connected at once. The Play Billing library binds to the Play
     * Store service, can report codes such as BILLING_UNAVAILABLE, and may later call
     * onBillingServiceDisconnected.
     */
    fun startConnection(l: BillingClientStateListener) {
        connected = true
        main.post { l.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    /**
     * The feature name is ignored: any feature counts as supported while connected, whereas the
     * library can answer FEATURE_NOT_SUPPORTED.
     */
    fun isFeatureSupported(feature: String) =
        BillingResult(if (connected) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        val sku = params.skuDetails.sku
        if (PlayStore.owned.values.any { sku in it.skus }) return BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED)
        if (!BillingTestHooks.takeApproval()) return BillingResult(BillingResponseCode.USER_CANCELED)
        val token = UUID.randomUUID().toString()
        val orderId = "GPA." + UUID.randomUUID().toString().uppercase().take(19)
        val json = """{"orderId":"$orderId","packageName":"${context.packageName}","productId":"$sku",""" +
            """"purchaseTime":${System.currentTimeMillis()},"purchaseState":0,"purchaseToken":"$token",""" +
            """"obfuscatedAccountId":"${params.obfuscatedAccountId.orEmpty()}","obfuscatedProfileId":"${params.obfuscatedProfileId.orEmpty()}"}"""
        val purchase = Purchase(json, orderId, token, "", listOf(sku), Purchase.PurchaseState.PURCHASED)
        PlayStore.owned[token] = purchase
        PlayStore.history += purchase
        main.post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase)) }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun consume(token: String): ConsumeResult = when {
        !connected -> ConsumeResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        PlayStore.owned.remove(token) == null -> ConsumeResult(BillingResult(BillingResponseCode.ITEM_NOT_OWNED), token)
        else -> ConsumeResult(BillingResult(BillingResponseCode.OK), token)
    }
}

/** Purchases this process has made (unconsumed ones are owned), kept like the Play store's records. */
internal object PlayStore {
    val owned = java.util.concurrent.ConcurrentHashMap<String, Purchase>()
    val history = java.util.concurrent.CopyOnWriteArrayList<Purchase>()
}

/** Test hook: billing answers unpaid unless a test approves. Each approval lets one purchase through. */
object BillingTestHooks {
    private val approvals = java.util.concurrent.atomic.AtomicInteger()
    fun approveNextPurchase() { approvals.incrementAndGet() }
    internal fun takeApproval() = approvals.getAndUpdate { if (it > 0) it - 1 else 0 } > 0
}
