/*
 * Adapts a Boolean callback into a no-argument one that always passes false.
 */
package com.galbetra.android.ui.common

import kotlin.jvm.internal.Lambda

class ShareScreenContactButtonClick(
    private val onContactBtnClick: (Boolean) -> Unit
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        onContactBtnClick(false)
    }
}
