/*
 * String callback that discards whatever value it receives and does nothing else.
 */
package com.galbetra.android.ui.common

private val ProfilePreviewDarkEmailChange: (String) -> Unit = {}
