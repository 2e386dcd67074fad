/*
 * Holds the fixed slot contents for a payments screen: a title, a back-arrow icon, a full-width
 * progress bar, a credit-card icon and two labels for row-scoped slots. The progress bar is the
 * material LinearProgressIndicator with no progress value, so it runs as an indeterminate
 * animation. Its AnimatedVisibilityScope receiver means it can only be supplied as
 * AnimatedVisibility content, which animates it in and out. That bar and the two labels are plain
 * lambdas rather than composableLambdaInstance wrappers, yet as object vals they are still created
 * once and shared.
 */
package com.galbetra.android.ui.payment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal object ComposableSingletonsPayScreenKt {

    /* ---------- TopAppBar ---------- */

    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = 933805464,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.title_payments))
        }
    ) as @Composable () -> Unit

    internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(
        key = 1960578486,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.Outlined.ArrowBack,
                contentDescription = null
            )
        }
    ) as @Composable () -> Unit

    /* ---------- Estado de carga ---------- */

    internal val `lambda-3`: @Composable AnimatedVisibilityScope.() -> Unit = {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    /* ---------- Botones principales ---------- */

    internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(
        key = -898589210,
        tracked = false,
        block = @Composable {
            // The null contentDescription marks this credit-card icon as decorative for
            // accessibility.
            Icon(
                imageVector = Icons.Outlined.CreditCard,
                contentDescription = null
            )
        }
    ) as @Composable () -> Unit

    /**
     * The RowScope receiver restricts this label to row-scoped content slots, such as a button
     * body.
     */
    internal val `lambda-5`: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(id = R.string.btn_credit_card))
    }

    /**
     * This has the same RowScope restriction as lambda-5; only the string resource differs.
     */
    internal val `lambda-6`: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(id = R.string.btn_paypal))
    }
}
