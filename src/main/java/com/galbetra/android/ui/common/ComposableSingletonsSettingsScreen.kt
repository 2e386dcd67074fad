/*
 * Holds twelve composable lambdas for the settings screen. They cover a title and a back arrow, an
 * empty slot, a call option header, and icon and label pairs for theme, language, announcements
 * and rating. Each is created once per object and reused by reference, so reading a field never
 * builds a new lambda.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.StarRate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal object ComposableSingletonsSettingsScreen {
    internal val lambda_1: @Composable () -> Unit =  {
                    Text(stringResource(R.string.title_settings))
                }

    /**
     * These icons pass a null content description, so accessibility services treat them as
     * decorative.
     */
    internal val lambda_2: @Composable () -> Unit =  {
            Icon(Icons.Outlined.ArrowBack, contentDescription = null)
        }

    /**
     * Composing this emits nothing.
     */
    internal val lambda_3: @Composable () -> Unit =  {}

    /**
     * Labels are plain Text calls with no style arguments, so they take whatever text style the
     * enclosing composable provides.
     */
    internal val lambda_4: @Composable () -> Unit =  {
            Text(stringResource(R.string.header_call_option))
        }

    /**
     * From here, icons and labels alternate, with one pair for each setting.
     */
    internal val lambda_5: @Composable () -> Unit =  {
            Icon(Icons.Outlined.DarkMode, contentDescription = null)
        }

    internal val lambda_6: @Composable () -> Unit =  {
            Text(stringResource(R.string.header_theme_option))
        }

    internal val lambda_7: @Composable () -> Unit =  {
            Icon(Icons.Outlined.Language, contentDescription = null)
        }

    internal val lambda_8: @Composable () -> Unit =  {
            Text(stringResource(R.string.btn_language))
        }

    internal val lambda_9: @Composable () -> Unit =  {
            Icon(Icons.Outlined.Campaign, contentDescription = null)
        }

    internal val lambda_10: @Composable () -> Unit =  {
            Text(stringResource(R.string.setting_play_announcement))
        }

    internal val lambda_11: @Composable () -> Unit =  {
            Icon(Icons.Outlined.StarRate, contentDescription = null)
        }

    internal val lambda_12: @Composable () -> Unit =  {
            Text(stringResource(R.string.setting_show_rating))
        }
}
