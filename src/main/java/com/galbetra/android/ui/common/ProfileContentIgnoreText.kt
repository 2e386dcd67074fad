/*
 * Text callback that accepts any string and discards it without effect.
 */
package com.galbetra.android.ui.common

private val ProfileContentIgnoreText: (String) -> Unit = {}
