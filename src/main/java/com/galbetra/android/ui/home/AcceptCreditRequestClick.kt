/*
 * Binds one credit request to the accept callback, so a no-argument click handler passes the whole
 * request along.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed

internal class AcceptCreditRequestClick(
    private val onRequestAcceptBtnClick: (Feed.CreditRequest) -> Unit,
    private val item: Feed.CreditRequest
) : () -> Unit {
    override fun invoke() {
        onRequestAcceptBtnClick(item)
    }
}
