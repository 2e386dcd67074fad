package com.galbetra.android.ui.common

internal object ComposableSingletonsContactScreen6_1_3_2_1 : Function1<Boolean, Unit> {
    /**
     * Passing this as a change callback drops every new value, so the caller's state never
     * changes.
     */
    override fun invoke(value: Boolean) {
        // Intentionally ignores the new value.
    }
}
