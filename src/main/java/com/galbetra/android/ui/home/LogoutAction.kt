/*
 * Wraps a logout callback as a function object that forwards each invocation to it.
 */
package com.galbetra.android.ui.home

private class LogoutAction(onLogoutBtnClick: () -> Unit) : () -> Unit {
    val onLogoutBtnClick = onLogoutBtnClick

    override fun invoke() {
        onLogoutBtnClick.invoke()
    }
}
