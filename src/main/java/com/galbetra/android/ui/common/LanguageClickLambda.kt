/*
 * Wraps a no-argument callback as a function object that forwards every invocation.
 */
package com.galbetra.android.ui.common

class LanguageClickLambda(private val onLanguageBtnClick:()->Unit):()->Unit {
    override fun invoke() = onLanguageBtnClick()
}
