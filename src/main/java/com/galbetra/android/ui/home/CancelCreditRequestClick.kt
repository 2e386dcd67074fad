/*
 * Binds one credit request to the cancel callback; a click passes only the request's id, not the
 * request itself.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed

internal class CancelCreditRequestClick(
    private val onRequestCancelBtnClick: (String) -> Unit,
    private val item: Feed.CreditRequest
) : () -> Unit {
    override fun invoke() {
        onRequestCancelBtnClick(item.id)
    }
}
