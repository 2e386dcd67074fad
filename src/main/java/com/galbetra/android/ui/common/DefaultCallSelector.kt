/*
 * Forwards a chosen call option to the settings view model's default-call handler, acting as a
 * plain one-argument callback.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.shared.db.SettingRepository

internal class DefaultCallSelector(private val viewmodel: SettingViewModel) :
    (SettingRepository.Companion.CallOption) -> Unit {
    override fun invoke(it: SettingRepository.Companion.CallOption) {
        viewmodel.onDefaultCallChange(it)
    }
}
