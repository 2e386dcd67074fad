package com.galbetra.android.ui.payment

// No-op text callback for the preview.
private fun PayDirectContentPreviewString1(value: String) = Unit
