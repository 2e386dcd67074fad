/*
 * Provides a reusable phone icon as one shared composable object, usable directly as a no-argument
 * content slot such as a button's or a surface's content.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneEnabled
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.galbetra.android.R

/**
 * The icon has no contentDescription, so accessibility services skip it. The padding adds to its
 * measured size.
 */
internal object ContactScreenCallIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the small dimension resource sets the padding; the icon itself stays at Icon's
        // default size and tint.
        Icon(
            imageVector = Icons.Outlined.PhoneEnabled,
            contentDescription = null,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.size_small)),
        )
    }
}
