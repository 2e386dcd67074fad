package com.galbetra.android.ui.connect

import com.galbetra.android.viewmodel.StartViewModel

// Uses the text after the first ':' of the first part, trimmed, as the verification code
internal fun trimVerificationCode(model: StartViewModel, ss: Array<String>) {
    val verificationNonce = ss[0]
    // With no ':', indexOf gives -1, so the whole part is kept.
    val verificationNonceRawValue = verificationNonce.substring(verificationNonce.indexOf( ":", 0, false)+1)
    model.onVerificationCodeChanged(verificationNonceRawValue.trim { char -> char <= ' '})
}
