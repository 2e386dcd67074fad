/*
 * Defines a no-argument action object that does nothing when it is invoked.
 */
package com.galbetra.android.ui.common

object SettingsPreviewAction6 : () -> Unit { override fun invoke() {} }
