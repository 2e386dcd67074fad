/*
 * Suspends while the given profile view model initializes its profile at launch.
 */
package com.galbetra.android.ui.home

import com.galbetra.android.viewmodel.ProfileViewModel

suspend fun initProfileOnLaunch(profileViewModel: ProfileViewModel) {
    profileViewModel.initProfile()
}
