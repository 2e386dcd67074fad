/*
 * Supplies a one-argument callback that accepts a String and ignores it.
 */
package com.galbetra.android.ui.common

import kotlin.jvm.internal.Lambda

object ScreenContentPreviewDarkStringLambda : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(it: String) {

    }
}
