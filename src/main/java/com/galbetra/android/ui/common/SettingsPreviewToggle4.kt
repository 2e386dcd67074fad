/*
 * Defines a Boolean callback object that ignores its argument and does nothing.
 */
package com.galbetra.android.ui.common

object SettingsPreviewToggle4 : (Boolean) -> Unit { override fun invoke(p1: Boolean) {} }
