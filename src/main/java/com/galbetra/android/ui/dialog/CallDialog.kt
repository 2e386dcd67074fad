/*
 * Shows the call options as a scrollable list of radio-style rows inside a dialog with no title or
 * buttons. The row equal to `item` is marked as chosen, and tapping any row passes that option to
 * `onItemSelect` and then dismisses the dialog.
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

/**
 * The opt-in is needed because the Material `ListItem` used below is marked experimental.
 */
@ExperimentalMaterialApi
@Composable
fun CallDialog(
  items: List<SettingRepository.Companion.CallOption>,
  item: SettingRepository.Companion.CallOption,
  onItemSelect: (SettingRepository.Companion.CallOption) -> Unit,
  onDismissClick: () -> Unit
) {
  // Keeps the scroll position across recompositions.
  val listState = rememberLazyListState()
  // The title and button slots are empty lambdas, so only a tap outside or the back action leads
  // to `onDismissClick`.
  AlertDialog(
    onDismissRequest = { onDismissClick() },
    confirmButton = {},
    dismissButton = {},
    title = {},
    text = {
      LazyColumn(state = listState) {
        items(items) {
          // `onItemSelect` runs before `onDismissClick`, so the caller records the choice before
          // the dialog closes.
          ListItem(
            // Selecting an option closes the dialog
            modifier = Modifier.clickable(
              onClick = {
                onItemSelect(it)
                onDismissClick()
              }
            ),
            icon = {
              Icon(
                imageVector = if (it == item) {
                  // The check uses equality with `item`: every equal entry shows checked, and none
                  // does if `item` is absent.
                  Icons.Outlined.RadioButtonChecked
                } else {
                  Icons.Outlined.RadioButtonUnchecked
                },
                contentDescription = null
              )
            },
            text = { Text(it.value) }
          )
        }
      }
    }
  )
}
