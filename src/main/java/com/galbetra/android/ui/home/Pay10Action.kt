/*
 * Adapts a pay callback that takes points into a no-argument action that always passes 10.
 */
package com.galbetra.android.ui.home

private class Pay10Action(onPayBtnClick: (points: Int) -> Unit) : () -> Unit {
    val onPayBtnClick = onPayBtnClick
    override fun invoke() { onPayBtnClick(10) }
}
