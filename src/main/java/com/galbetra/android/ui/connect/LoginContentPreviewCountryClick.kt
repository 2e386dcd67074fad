/*
 * Country click handler with no effect, exposed as a singleton object.
 */
package com.galbetra.android.ui.connect

object LoginContentPreviewCountryClick: Function0<Unit> {
    override fun invoke() {}
}
