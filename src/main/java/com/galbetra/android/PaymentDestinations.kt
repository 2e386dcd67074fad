/*
 * Holds payment route strings, where the three buy sub-routes are built from BUY.
 */
package com.galbetra.android

object PaymentDestinations {
    const val START = "payment/start"
    const val BUY = "home/more/buy"
    /**
     * String templates expand at compile time, for example "home/more/buy/process-payment".
     */
    const val BUY_PROCESS = "${BUY}/process-payment"
    const val BUY_CREDIT_CARD = "${BUY}/pay-direct"
    const val BUY_BILLING_ADDRESS = "${BUY}/billing-address"
}
