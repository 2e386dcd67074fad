/*
 * Answers a toggle with the opposite of the captured flag, so isPauseOn false sends true. The
 * value sent depends only on that flag.
 */
package com.galbetra.android.ui.common

internal class PauseToggleClick(private val onPauseBtnClick: (Boolean) -> Unit, private val isPauseOn: Boolean) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onPauseBtnClick.invoke(!isPauseOn)
    }
}
