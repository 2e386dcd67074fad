/*
 * Does nothing when invoked; stands in wherever a () -> Unit handler is required.
 */
package com.galbetra.android.ui.common

private object RatesContentDarkPreviewCallback3 : () -> Unit {

    override fun invoke() = Unit
}
