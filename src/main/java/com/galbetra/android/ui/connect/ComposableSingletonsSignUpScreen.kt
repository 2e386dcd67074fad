/*
 * Provides the sign-up screen's top bar and the label and icon lambdas for its form fields.
 * `lambda-2` wraps the app-name text of `lambda-1` in a centered top app bar. The rest come in
 * pairs, a label Text followed by an outlined icon, for name (Person), email (Email) and promo
 * code (Loyalty).
 */
package com.galbetra.android.ui.connect

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Loyalty
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Shared composable lambdas used by the sign-up screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsSignUpScreenKt {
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
     * Unstyled label, so the enclosing slot decides its size and color.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.label_name))
    }

    /**
     * A null contentDescription makes the icon decorative for accessibility services, leaving the
     * paired label to name the field.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Person, contentDescription = null)
    }

    internal val `lambda-5`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.label_email))
    }

    internal val `lambda-6`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
    }

    /**
     * Label for the promo code field, paired with the Loyalty icon in `lambda-8`.
     */
    internal val `lambda-7`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.label_promocode))
    }

    internal val `lambda-8`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Loyalty, contentDescription = null)
    }
}
