/*
 * Provides one shared function object whose invocation does nothing, for places that require a
 * callback.
 */
package com.galbetra.android.ui.home

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
