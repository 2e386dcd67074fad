/*
 * Defines a parameterless callback that has an empty body.
 */
package com.galbetra.android.ui.common

import kotlin.jvm.internal.Lambda

object ScreenContentPreviewDarkAction5 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {

    }
}
