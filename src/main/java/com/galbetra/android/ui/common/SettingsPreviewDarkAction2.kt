/*
 * Defines a no-argument action object that performs no work when called.
 */
package com.galbetra.android.ui.common

object SettingsPreviewDarkAction2 : () -> Unit { override fun invoke() {} }
