/*
 * Provides a reusable video camera icon as one shared composable object that fits any no-argument
 * composable content slot.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.galbetra.android.R

/**
 * Same as the phone icon: it has no content description, and the padding enlarges the area it
 * measures.
 */
internal object ContactScreenVideoCallIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // It uses the same small padding and default icon size as the call and add icons, so all
        // three measure the same.
        Icon(
            imageVector = Icons.Outlined.Videocam,
            contentDescription = null,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.size_small)),
        )
    }
}
