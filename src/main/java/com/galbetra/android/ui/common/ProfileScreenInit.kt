/*
 * Starts the profile setup by calling the view model's initProfile, nothing more.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.ProfileViewModel

internal fun loadProfile(viewmodel: ProfileViewModel) {
    viewmodel.initProfile()
}
