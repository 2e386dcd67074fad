/*
 * Declares a string handler that discards every string it receives.
 */
package com.galbetra.android.ui.home

private object HomeFeedStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
