package com.galbetra.android.ui.payment

// No-op click callback for the preview.
private fun PayDirectContentPreviewAction2() = Unit
