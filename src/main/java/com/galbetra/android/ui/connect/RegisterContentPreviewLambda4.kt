/*
 * Boolean callback that ignores its argument and does nothing.
 */
package com.galbetra.android.ui.connect

private object RegisterContentPreviewLambda4 : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
    }
}
