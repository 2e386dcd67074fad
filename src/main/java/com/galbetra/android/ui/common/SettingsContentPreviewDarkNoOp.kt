package com.galbetra.android.ui.common

// No-op callback used by the dark settings preview.
internal object SettingsContentPreviewDarkNoOp : () -> Unit {
    /**
     * Empty body: invoking it changes no state and returns immediately.
     */
    override fun invoke() {}
}
