package com.galbetra.android.ui.payment

// No-op click callback for the dark preview.
private fun PayDirectContentDarkPreviewAction1() = Unit
