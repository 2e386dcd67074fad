/*
 * Clears the view model's verification code by setting it to an empty string when its Compose
 * disposable effect is disposed.
 */
package com.galbetra.android.ui.connect

import androidx.compose.runtime.DisposableEffectResult
import com.galbetra.android.viewmodel.StartViewModel

internal class ClearVerificationCodeOnDispose(private val viewmodel: StartViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        viewmodel.onVerificationCodeChanged("")
    }
}
