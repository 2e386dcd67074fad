/*
 * Holds the login screen's fixed UI pieces as composable lambdas. `lambda-2` puts the app-name
 * text of `lambda-1` into a centered top app bar, and `lambda-3` is a phone label. `lambda-4`
 * takes PaddingValues and shows only a centered spinner, while the last two render
 * LoginSplashContent.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Shared composable lambdas used by the login screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsLoginScreenKt {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.app_name),
            color = MaterialTheme.colorScheme.primary
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        CenterAlignedTopAppBar(title = `lambda-1`)
    }

    /**
     * The Text sets no style of its own, so it takes the text style its enclosing slot provides.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.label_phone))
    }

    // Centered progress indicator inside the scaffold padding
    internal val `lambda-4`: @Composable (PaddingValues) -> Unit = { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // innerPadding is applied before fillMaxSize, so the column fills only the space left
            // inside the padding. The spinner then sits in the middle of that space. With no
            // progress value it animates indefinitely.
            CircularProgressIndicator()
        }
    }

    /**
     * Makes the same argument-free call as `lambda-6`.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        LoginSplashContent()
    }

    internal val `lambda-6`: @Composable () -> Unit = {
        LoginSplashContent()
    }
}
