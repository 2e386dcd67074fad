package com.galbetra.android.ui.payment

// No-op toggle callback for the dark preview.
private fun PayDirectContentDarkPreviewBoolean(value: Boolean) = Unit
