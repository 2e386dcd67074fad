/*
 * Passes the picked language straight to the settings view model's default-language handler as a
 * one-argument callback.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.shared.db.Language

internal class LanguageSelector(private val viewmodel: SettingViewModel) : (Language) -> Unit {
    override fun invoke(it: Language) {
        viewmodel.onDefaultLanguageChange(it)
    }
}
