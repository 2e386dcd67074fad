/*
 * Composable content object that draws an icon button showing the default person icon and calls
 * the stored callback on each click.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ContactButtonContent(private val onContactBtnClick: () -> Unit): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The icon gets a null content description, so the button carries no spoken label of its
        // own.
        IconButton(
            onClick = onContactBtnClick,
            content = { Icon(Icons.Default.Person, null) }
        )
    }
}
