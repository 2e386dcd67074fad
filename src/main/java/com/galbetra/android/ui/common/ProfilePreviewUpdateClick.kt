/*
 * No-argument callback that does nothing when invoked, usable wherever a handler is required.
 */
package com.galbetra.android.ui.common

private val ProfilePreviewUpdateClick: () -> Unit = {}
