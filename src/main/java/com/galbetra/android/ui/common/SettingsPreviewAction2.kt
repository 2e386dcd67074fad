/*
 * Defines a no-argument action object whose invoke has an empty body.
 */
package com.galbetra.android.ui.common

object SettingsPreviewAction2 : () -> Unit { override fun invoke() {} }
