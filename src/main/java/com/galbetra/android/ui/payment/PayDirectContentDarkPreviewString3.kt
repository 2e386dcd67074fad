package com.galbetra.android.ui.payment

// No-op text callback for the dark preview.
private fun PayDirectContentDarkPreviewString3(message: String) = Unit
