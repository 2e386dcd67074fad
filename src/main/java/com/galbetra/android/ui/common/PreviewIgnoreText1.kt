/*
 * Text callback singleton whose invoke ignores the given string entirely.
 */
package com.galbetra.android.ui.common

internal object PreviewIgnoreText1 : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
