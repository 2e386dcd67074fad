package com.galbetra.android.ui.home

import androidx.compose.runtime.MutableState
import com.galbetra.android.viewmodel.ContactViewModel

suspend fun refreshContacts(
    viewModel: ContactViewModel,
    isRefreshing: MutableState<Boolean>
) {
    // Set before the fetch and cleared only after refreshContacts returns.
    isRefreshing.value = true
    viewModel.refreshContacts()
    isRefreshing.value = false
}
