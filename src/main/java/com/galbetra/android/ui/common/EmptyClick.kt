/*
 * A single shared click handler that does nothing, for places where onClick is required but no
 * action is wanted.
 */
package com.galbetra.android.ui.common

internal object EmptyClick : () -> Unit {
    override fun invoke() {

    }
}
