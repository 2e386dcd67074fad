/*
 * Supplies a single shared text callback that ignores any string it receives.
 */
package com.galbetra.android.ui.connect

private object VerifyContentPreviewOnValueChange : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
