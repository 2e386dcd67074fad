/*
 * Holds four fixed composable slot contents as shared instances, so every use passes the same
 * lambda object rather than building a new one each time.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

// Fixed slots of RateContent: title, back icon, field label, contact icon.
internal object ComposableSingletonsRateScreenKt {
    /**
     * The two text slots resolve their string resources on each composition, so they follow the
     * current locale; neither icon has a content description.
     */
    internal val lambda_1: @Composable () -> Unit = { Text(stringResource(R.string.rate_btn_text)) }
    internal val lambda_2: @Composable () -> Unit = { Icon(Icons.Outlined.ArrowBack, contentDescription = null) }
    internal val lambda_3: @Composable () -> Unit = { Text(stringResource(R.string.label_phone)) }
    internal val lambda_4: @Composable () -> Unit = { Icon(Icons.Outlined.Person, contentDescription = null) }
}
