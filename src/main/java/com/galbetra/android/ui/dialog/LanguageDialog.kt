/*
 * Shows a modal list of languages as radio-style rows, with the row equal to item drawn as
 * checked. Tapping a row reports that language through onItemSelect and then closes the dialog
 * through onDismissClick.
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

import com.galbetra.shared.db.Language

/**
 * Callers must also opt in to ExperimentalMaterialApi, because the rows use the Material ListItem.
 */
@ExperimentalMaterialApi
@Composable
fun LanguageDialog(
    items: List<Language>,
    item: Language,
    onItemSelect: (Language) -> Unit,
    onDismissClick: () -> Unit
) {
    // The list state is remembered, so the scroll position survives recomposition.
    val state = rememberLazyListState()

    // With empty buttons and title, only a row tap or an outside dismiss closes the dialog.
    AlertDialog(
        onDismissRequest = { onDismissClick() },
        confirmButton = { },
        dismissButton = { },
        title = { },
        text = {
            LazyColumn(state = state) {
                items(items) {
                    // Rows are matched to item with ==. If nothing matches, every icon is
                    // unchecked, and equal duplicates are all checked.
                    ListItem(
                        modifier = Modifier.clickable {
                            // The selection is reported before the dismiss.
                            onItemSelect(it)
                            onDismissClick()
                        },
                        text = {
                            Text(text = it.native)
                        }, icon = {
                            Icon(
                                imageVector = if (it == item) Icons.Outlined.RadioButtonChecked else Icons.Outlined.RadioButtonUnchecked,
                                contentDescription = null
                            )
                        }
                    )
                }
            }
        }
    )
}
