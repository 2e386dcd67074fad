/*
 * Declares a handler for credit-request feed items that does nothing with its argument.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed

private object HomeFeedCreditRequestHandler : (Feed.CreditRequest) -> Unit {
    override fun invoke(it: Feed.CreditRequest) {}
}
