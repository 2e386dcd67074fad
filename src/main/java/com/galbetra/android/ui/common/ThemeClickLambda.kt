/*
 * Wraps a no-argument callback as a function object that forwards each call to it.
 */
package com.galbetra.android.ui.common

class ThemeClickLambda(private val onThemeBtnClick:()->Unit):()->Unit {
    override fun invoke() = onThemeBtnClick()
}
