/*
 * Does nothing when invoked; serves as a no-op () -> Unit action.
 */
package com.galbetra.android.ui.common

private object RatesScreenAction : () -> Unit {

    override fun invoke() = Unit
}
