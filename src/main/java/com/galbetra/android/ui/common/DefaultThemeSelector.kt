/*
 * Forwards a chosen theme option to the settings view model's default-theme handler, usable
 * wherever a one-argument callback is expected.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.shared.db.SettingRepository

internal class DefaultThemeSelector(private val viewmodel: SettingViewModel) :
    (SettingRepository.Companion.ThemeOption) -> Unit {
    override fun invoke(it: SettingRepository.Companion.ThemeOption) {
        viewmodel.onDefaultTheme(it)
    }
}
