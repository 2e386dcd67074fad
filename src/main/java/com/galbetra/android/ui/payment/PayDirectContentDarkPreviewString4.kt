package com.galbetra.android.ui.payment

// No-op text callback for the dark preview.
private fun PayDirectContentDarkPreviewString4(message: String) = Unit
