package com.galbetra.android.ui.payment

// No-op toggle callback for the preview.
private fun PayDirectContentPreviewBoolean(value: Boolean) = Unit
