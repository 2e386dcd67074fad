/*
 * Shows the chosen theme option's value text as it is, with no string resource lookup.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galbetra.shared.db.SettingRepository

@Composable
fun SelectedThemeText(selectedTheme: SettingRepository.Companion.ThemeOption) {
    Text(text = selectedTheme.value)
}
