package com.galbetra.android.ui.home

import com.galbetra.shared.data.CallType

/**
 * Synthetic class for lambda of DialContent
 */
internal object DialContentKeyLambda : (CallType, String, Int) -> Unit {
    /**
     * Ignores the call type, value and index, so invoking it has no effect.
     */
    override fun invoke(callType: CallType, value: String, index: Int) {
    }
}
