/*
 * Adapts a pay callback that takes points into a no-argument action that always passes 5.
 */
package com.galbetra.android.ui.home

private class Pay5Action(onPayBtnClick: (points: Int) -> Unit) : () -> Unit {
    val onPayBtnClick = onPayBtnClick
    override fun invoke() { onPayBtnClick(5) }
}
