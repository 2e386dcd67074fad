package com.galbetra.android.ui.payment

// No-op text callback for the dark preview.
private fun PayDirectContentDarkPreviewString2(message: String) = Unit
