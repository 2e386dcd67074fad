/*
 * Shows a dialog listing theme options as radio-style rows. Tapping a row reports that option
 * through onItemSelect and then closes the dialog through onDismissClick. The caller owns the
 * current selection and passes it back in as item.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galbetra.shared.db.SettingRepository

@ExperimentalMaterialApi
@Composable
fun ThemeDialog(
    items: List<SettingRepository.Companion.ThemeOption>,
    item: SettingRepository.Companion.ThemeOption,
    onItemSelect: (SettingRepository.Companion.ThemeOption) -> Unit,
    onDismissClick: () -> Unit
) {
    // Remembered so the scroll position survives recompositions while the dialog is open.
    val listState = rememberLazyListState()
    // The button and title slots are empty, so the dialog closes only through a row tap or a
    // dismiss request such as tapping outside.
    AlertDialog(
        onDismissRequest = { onDismissClick() },
        confirmButton = {},
        dismissButton = {},
        title = {},
        text = {
            LazyColumn(
                state = listState,
            ) {
                items(items) {
                    ListItem(
                        modifier = Modifier.clickable {
                            // The selection is reported before dismissing, so the caller gets the
                            // new option before the dialog closes.
                            onItemSelect(it)
                            onDismissClick()
                        },
                        icon = {
                            Icon(
                                if (it === item) {
                                    // The check uses identity (===), so an equal but separate
                                    // ThemeOption instance still shows as unchecked.
                                    Icons.Outlined.RadioButtonChecked
                                } else {
                                    Icons.Outlined.RadioButtonUnchecked
                                },
                                null
                            )
                        }
                    ) {
                        // Each row's label is the option's value.
                        Text(it.value)
                    }
                }
            }
        }
    )
}
