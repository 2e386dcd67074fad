/*
 * Sells one of three consumable calling-card products through the Play Billing client and reports
 * the outcome only through the onSuccess and onFailure callbacks. Constructing the processor opens
 * the billing connection. On success it checks a feature, maps the amount to a product id, queries
 * that product's details and launches the purchase screen. The purchases listener then consumes
 * each bought item, and onSuccess fires with its order data once consumption succeeds. Every
 * billing step shares the one billingClient, and onSuccess and several onFailure calls run inside
 * coroutines on Dispatchers.Default, so callers must switch to the main thread before touching
 * views.
 */
package com.galbetra.android.ui.payment

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance drives one purchase attempt for the given amount. It starts working as soon as it
 * is constructed, so the scope passed in must outlive the whole flow, including consumption.
 */
class GooglePayProcessor(
    val amount: BigDecimal,
    val context: Context,
    val activity: Activity,
    val scope: CoroutineScope,
    val onSuccess: (Response) -> Unit,
    val onFailure: (String) -> Unit
) {
    private val TAG = "GooglePayProcessor"

    /**
     * Declared above the init block so the client already exists when startConnection runs.
     * Property initializers and init blocks execute in source order. The listener is attached at
     * build time because purchase results only arrive through it, never as the return value of
     * launchBillingFlow.
     */
    private val billingClient =
        BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener())
            .enablePendingPurchases()
            .build()



    companion object {
        // Carries the fields the caller needs to record a completed, consumed purchase. It is
        // copied straight from the Purchase that was consumed.
        data class Response(
            val orderId: String,
            val purchaseToken: String,
            val developerPayload: String
        )
    }

    init {
        // The connection is asynchronous, so nothing else in the flow may touch billingClient
        // until onBillingSetupFinished reports OK.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Each known non-OK code is turned into a short message for onFailure. Any code
                // not listed matches no branch and produces no callback at all.
                when (billingResult.responseCode) {
                    BillingResponseCode.SERVICE_TIMEOUT -> onFailure("Timeout")
                    BillingResponseCode.FEATURE_NOT_SUPPORTED -> onFailure("This feature is not supported")
                    BillingResponseCode.SERVICE_DISCONNECTED -> onFailure("Google Billing is not connected")
                    // The next steps are suspend functions, so they run in a coroutine on the
                    // caller's scope rather than inside the billing callback.
                    BillingResponseCode.OK -> scope.launch(Dispatchers.Default) {
                        if (isFeatureSupported()) {
                            querySkuDetails(amount)
                        } else {
                            onFailure("Feature not supported")
                        }
                    }
                    BillingResponseCode.USER_CANCELED -> onFailure("Cancel")
                    BillingResponseCode.SERVICE_UNAVAILABLE -> onFailure("Service is unavailable")
                    BillingResponseCode.BILLING_UNAVAILABLE -> onFailure("Billing service is unavailable")
                    BillingResponseCode.ITEM_UNAVAILABLE -> onFailure("This item is not unavailable")
                    BillingResponseCode.DEVELOPER_ERROR -> onFailure("Not configured")
                    BillingResponseCode.ERROR -> onFailure("Error connexion")
                    BillingResponseCode.ITEM_ALREADY_OWNED -> onFailure("You already purchased this item")
                    BillingResponseCode.ITEM_NOT_OWNED -> onFailure("you don't have this item")
                }
            }
        })
    }

    /**
     * Receives the outcome of launchBillingFlow. On OK it starts one coroutine per returned
     * purchase, so several purchases are consumed concurrently and each reports on its own. A null
     * list on OK produces no callback.
     */
    private fun purchasesUpdatedListener() = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> onFailure("Timeout")

            BillingResponseCode.FEATURE_NOT_SUPPORTED -> onFailure("This feature is not supported")
            BillingResponseCode.SERVICE_DISCONNECTED -> onFailure("Google Billing is not connected")
            // To be informed of updates and purchases
            BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        scope.launch(Dispatchers.Default) {
                            consumePurchase(purchase)
                        }
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> onFailure("Cancel")
            BillingResponseCode.SERVICE_UNAVAILABLE -> onFailure("Service is unavailable")
            BillingResponseCode.BILLING_UNAVAILABLE -> onFailure("Billing service is unavailable")
            BillingResponseCode.ITEM_UNAVAILABLE -> onFailure("This item is not unavailable")
            BillingResponseCode.DEVELOPER_ERROR -> onFailure("Not configured")
            BillingResponseCode.ERROR -> onFailure("Error connexion")
            BillingResponseCode.ITEM_ALREADY_OWNED -> onFailure("You already purchased this item")
            BillingResponseCode.ITEM_NOT_OWNED -> onFailure("you don't have this item")
        }
    }

    /**
     * Resolves the product for the amount, fetches its details and hands them to launchFlow,
     * failing unless exactly the requested product comes back.
     */
    suspend fun querySkuDetails(amount: BigDecimal) {

        // BigDecimal equality also compares scale. An amount of 20 maps to the card_20 id, but
        // 20.00 or 5.0 is not equal to any listed value and falls to the card_5 id.
        val productId = when {
            (amount == BigDecimal(5)) -> "com.galbetra.android.calling_card_5"
            (amount == BigDecimal(10)) -> "com.galbetra.android.calling_card_10"
            (amount == BigDecimal(20)) -> "com.galbetra.android.calling_card_20"
            else ->  "com.galbetra.android.calling_card_5"
        }

        val skuList = ArrayList<String>()
        skuList.add(productId)

       val params = SkuDetailsParams.newBuilder()

        // The builder is completed and the query runs on the IO dispatcher. The result is then
        // handled back on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetails(params.build())
        }.let { skuDetailsResult ->

            when (skuDetailsResult.billingResult.responseCode) {
                BillingResponseCode.SERVICE_TIMEOUT -> onFailure("Timeout")
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> onFailure("This feature is not supported")
                BillingResponseCode.SERVICE_DISCONNECTED -> onFailure("Google Billing is not connected")
                BillingResponseCode.OK -> {
                    // Process the result.
                    val skuDetailsList = skuDetailsResult.skuDetailsList
                    // Only one id was requested, so an empty, null or longer list is treated as
                    // the product being unavailable.
                    if (skuDetailsList == null || skuDetailsList.size !=  1) {
                        onFailure("This item is not available")
                    } else {
                        val skuDetails = skuDetailsList[0]
                        // Guards against details for a different product being passed to the
                        // purchase screen.
                        if (skuDetails.sku == productId) {
                            launchFlow(skuDetails)
                        } else {
                            onFailure("This item is not available")
                        }
                    }
                }
                BillingResponseCode.USER_CANCELED -> onFailure("Cancel")
                BillingResponseCode.SERVICE_UNAVAILABLE -> onFailure("Service is unavailable")
                BillingResponseCode.BILLING_UNAVAILABLE -> onFailure("Billing service is unavailable")
                BillingResponseCode.ITEM_UNAVAILABLE -> onFailure("This item is not unavailable")
                BillingResponseCode.DEVELOPER_ERROR -> onFailure("Not configured")
                BillingResponseCode.ERROR -> onFailure("Error connexion")
                BillingResponseCode.ITEM_ALREADY_OWNED -> onFailure("You already purchased this item")
                BillingResponseCode.ITEM_NOT_OWNED -> onFailure("you don't have this item")
            }
        }
    }

    /**
     * Fetches the purchase history on the scope's default dispatcher and consumes every record by
     * token. It uses the token overload, so results are only logged and never reach the callbacks.
     */
    private fun queryPurchaseHistory() {
        scope.launch {
            withContext(Dispatchers.IO) {
                billingClient.queryPurchaseHistory(BillingClient.SkuType.INAPP)
            }.also {   result ->

                val purchaseHistoryRecordList = result.purchaseHistoryRecordList
                purchaseHistoryRecordList?.forEach {
                    consumePurchase(it.purchaseToken)
                }
            }
        }
    }


    /**
     * Consumes every currently owned in-app purchase through the Purchase overload. Each one that
     * consumes successfully triggers its own onSuccess call.
     */
    private suspend fun queryPurchases() {

        withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        }.also { purchasesResult ->

            val list = purchasesResult.purchasesList
            for (purchase in list) {
               consumePurchase(purchase)
            }
        }
    }

    /**
     * Builds the purchase request for the fetched product with fixed account and profile ids, then
     * shows the billing screen over the given activity.
     */
    private fun launchFlow(skuDetails: SkuDetails) {
        // Activity is an instance of android.app.Activity

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .setObfuscatedAccountId("BIBI-Account-One")
            .setObfuscatedProfileId("BIBI-Profile-One")
            .build()

        // The purchase screen is launched from the main dispatcher. OK only means the screen
        // opened. The actual purchase result comes later through purchasesUpdatedListener.
        scope.launch(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParams).let { billingResult ->
                when (billingResult.responseCode) {
                    BillingResponseCode.SERVICE_TIMEOUT -> onFailure("Timeout")
                    BillingResponseCode.FEATURE_NOT_SUPPORTED -> onFailure("This feature is not supported")
                    BillingResponseCode.SERVICE_DISCONNECTED -> onFailure("Google Billing is not connected")
                    BillingResponseCode.OK -> return@launch
                    BillingResponseCode.USER_CANCELED -> onFailure("Cancel")
                    BillingResponseCode.SERVICE_UNAVAILABLE -> onFailure("Service is unavailable")
                    BillingResponseCode.BILLING_UNAVAILABLE -> onFailure("Billing service is unavailable")
                    BillingResponseCode.ITEM_UNAVAILABLE -> onFailure("This item is not unavailable")
                    BillingResponseCode.DEVELOPER_ERROR -> onFailure("Not configured")
                    BillingResponseCode.ERROR -> onFailure("Error connexion")
                    BillingResponseCode.ITEM_ALREADY_OWNED -> onFailure("You already purchased this item")
                    BillingResponseCode.ITEM_NOT_OWNED -> onFailure("you don't have this item")
                }
            }

        }
    }

    /**
     * Asks the client whether the named feature is supported and treats any code other than OK as
     * false. The connection step aborts with onFailure when this returns false.
     */
    suspend fun isFeatureSupported():Boolean {

        val returnValue = withContext(Dispatchers.IO) {
            billingClient.isFeatureSupported("inAppItemsOnVr")
        }

        return (returnValue.responseCode == BillingResponseCode.OK)
    }

    /**
     * Consumes a bought item so it can be bought again, and calls onSuccess only after Play
     * confirms the consumption.
     */
    private suspend fun consumePurchase(purchase: Purchase) {

        // Pending or unspecified purchases are skipped with only a log entry, so neither callback
        // fires for them.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.e(TAG, "consumePurchase: purchase is not in PURCHASED state")
            return
        }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }.also { consumeResult ->

            val billingResult = consumeResult.billingResult
            val purchaseToken = consumeResult.purchaseToken

            when (billingResult.responseCode) {
                BillingResponseCode.SERVICE_TIMEOUT -> onFailure("Timeout")
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> onFailure("This feature is not supported")
                BillingResponseCode.SERVICE_DISCONNECTED -> onFailure("Google Billing is not connected")
                BillingResponseCode.OK -> {
                    // The order id, token and payload are taken from the original Purchase rather
                    // than from the consume result.
                    val response = Response(
                        orderId = purchase.orderId,
                        purchaseToken = purchase.purchaseToken,
                        developerPayload = purchase.developerPayload
                    )
                    onSuccess(response)
                }
                BillingResponseCode.USER_CANCELED -> onFailure("Cancel")
                BillingResponseCode.SERVICE_UNAVAILABLE -> onFailure("Service is unavailable")
                BillingResponseCode.BILLING_UNAVAILABLE -> onFailure("Billing service is unavailable")
                BillingResponseCode.ITEM_UNAVAILABLE -> onFailure("This item is not unavailable")
                BillingResponseCode.DEVELOPER_ERROR -> onFailure("Not configured")
                BillingResponseCode.ERROR -> onFailure("Error connexion")
                BillingResponseCode.ITEM_ALREADY_OWNED -> onFailure("You already purchased this item")
                BillingResponseCode.ITEM_NOT_OWNED -> onFailure("you don't have this item")
            }
        }
    }

    /**
     * Log-only consumption by token. Every outcome, OK included, is written at error level, and no
     * callback is invoked.
     */
    private suspend fun consumePurchase(purchaseToken: String) {

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }.also { consumeResult ->

            when (consumeResult.billingResult.responseCode) {
                BillingResponseCode.SERVICE_TIMEOUT -> Log.e(TAG, "consumePurchase: BillingResponseCode.SERVICE_TIMEOUT")
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> Log.e(TAG, "consumePurchase: BillingResponseCode.FEATURE_NOT_SUPPORTED")
                BillingResponseCode.SERVICE_DISCONNECTED -> Log.e(TAG, "consumePurchase: BillingResponseCode.SERVICE_DISCONNECTED")
                BillingResponseCode.OK -> Log.e(TAG, "consumePurchase: BillingResponseCode.OK")
                BillingResponseCode.USER_CANCELED -> Log.e(TAG, "consumePurchase: BillingResponseCode.USER_CANCELED")
                BillingResponseCode.SERVICE_UNAVAILABLE -> Log.e(TAG, "consumePurchase: BillingResponseCode.SERVICE_UNAVAILABLE")
                BillingResponseCode.BILLING_UNAVAILABLE -> Log.e(TAG, "consumePurchase: BillingResponseCode.BILLING_UNAVAILABLE")
                BillingResponseCode.ITEM_UNAVAILABLE -> Log.e(TAG, "consumePurchase: BillingResponseCode.ITEM_UNAVAILABLE")
                BillingResponseCode.DEVELOPER_ERROR -> Log.e(TAG, "consumePurchase: BillingResponseCode.DEVELOPER_ERROR")
                BillingResponseCode.ERROR -> Log.e(TAG, "consumePurchase: BillingResponseCode.ERROR")
                BillingResponseCode.ITEM_ALREADY_OWNED -> Log.e(TAG, "consumePurchase: BillingResponseCode.ITEM_ALREADY_OWNED")
                BillingResponseCode.ITEM_NOT_OWNED -> Log.e(TAG, "consumePurchase: BillingResponseCode.ITEM_NOT_OWNED")
            }
        }
    }

}
