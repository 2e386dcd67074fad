/*
 * Click handler that does nothing, shared as a single object instance.
 */
package com.galbetra.android.ui.connect

object LoginContentDarkPreviewClick: Function0<Unit> {
    override fun invoke() {}
}
