/*
 * Answers the call held in the state, and does nothing when it holds null.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.State
import com.galbetra.android.data.Call

suspend fun answerCall(callDelegate: State<Call?>) {
    callDelegate.value?.answer()
}
