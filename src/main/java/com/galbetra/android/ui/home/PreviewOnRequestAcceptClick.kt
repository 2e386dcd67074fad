/*
 * Singleton accept handler; invoking it with any credit request has no effect.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed

internal object PreviewOnRequestAcceptClick : (Feed.CreditRequest) -> Unit {
    override fun invoke(controlType: Feed.CreditRequest) { }
}
