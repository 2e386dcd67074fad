/*
 * Singleton feed click handler whose invoke ignores the feed it gets.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed

internal object PreviewDarkOnItemClick : (Feed) -> Unit {
    override fun invoke(controlType: Feed) {
    }
}
