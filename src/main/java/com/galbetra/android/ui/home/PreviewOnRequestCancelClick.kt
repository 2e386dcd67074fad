/*
 * Singleton cancel handler that accepts an id string and does nothing.
 */
package com.galbetra.android.ui.home

internal object PreviewOnRequestCancelClick : (String) -> Unit {
    override fun invoke(controlType: String) {}
}
