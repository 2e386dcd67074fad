/*
 * Supplies a single shared click callback whose invocation has no effect.
 */
package com.galbetra.android.ui.connect

private object VerifyContentPreviewOnBtnClick : () -> Unit {
    override fun invoke() {
    }
}
