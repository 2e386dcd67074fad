/*
 * Callback with no arguments that does nothing when invoked.
 */
package com.galbetra.android.ui.connect

private object RegisterContentPreviewLambda5 : Function0<Unit> {
    override fun invoke() {
    }
}
