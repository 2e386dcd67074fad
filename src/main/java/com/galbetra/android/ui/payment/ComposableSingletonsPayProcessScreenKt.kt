/*
 * Holds one shared back-arrow icon composable with a null contentDescription, so accessibility
 * services skip it and any spoken label must come from the control hosting it.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsPayProcessScreenKt {

    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = -2092063795,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.Outlined.ArrowBack,
                contentDescription = null
            )
        }
    ) as @Composable () -> Unit
}
