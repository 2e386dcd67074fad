/*
 * Singleton no-op callback for previews; calls to it are ignored.
 */
package com.galbetra.android.ui.common

internal object RateContentDarkPreviewAction4 : () -> Unit {
    override operator fun invoke() {
        // Do Nothing (Preview)
    }
}
