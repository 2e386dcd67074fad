/*
 * Text callback singleton that discards every string it receives.
 */
package com.galbetra.android.ui.common

internal object PreviewDarkIgnoreText : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
