/*
 * Singleton no-op String callback for previews; the text passed in is discarded.
 */
package com.galbetra.android.ui.common

internal object RateContentPreviewText1 : (String) -> Unit {
    override operator fun invoke(it: String) {
        // Do Nothing (Preview)
    }
}
