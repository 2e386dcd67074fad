/*
 * Singleton no-op String callback for previews; the received text is ignored.
 */
package com.galbetra.android.ui.common

internal object RateContentDarkPreviewText1 : (String) -> Unit {
    override operator fun invoke(it: String) {
        // Do Nothing (Preview)
    }
}
