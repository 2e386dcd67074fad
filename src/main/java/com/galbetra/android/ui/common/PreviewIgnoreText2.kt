/*
 * Text callback singleton that accepts any string and does nothing.
 */
package com.galbetra.android.ui.common

internal object PreviewIgnoreText2 : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
