/*
 * Click handler that ignores its argument and calls onMuteBtnClick with the inverse of isMuteOn.
 */
package com.galbetra.android.ui.common

private class MuteButtonClick(
    private val onMuteBtnClick: (Boolean) -> Unit,
    private val isMuteOn: Boolean
)
    : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onMuteBtnClick(!isMuteOn)
    }
}
