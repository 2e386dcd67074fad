/*
 * Provides the sign-in screen's top bar: `lambda-1` shows the app name in the primary color, and
 * `lambda-2` sets it as the title of a CenterAlignedTopAppBar, which needs the
 * ExperimentalMaterial3Api opt-in.
 */
package com.galbetra.android.ui.connect

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Shared composable lambdas used by the sign-in screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsSignInScreenKt {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.app_name),
            color = MaterialTheme.colorScheme.primary
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        CenterAlignedTopAppBar(title = `lambda-1`)
    }
}
