/*
 * Holds the fixed composable slot contents for a billing form: a title, a back-arrow icon and six
 * field labels for first name, last name, city, state, address and zip code. Each text is read
 * through stringResource, so it follows the current resource configuration, such as the locale. No
 * block takes parameters or captures state.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Each val is initialized once, when the object is first accessed. Every caller therefore gets the
 * same lambda instance on every recomposition, and the slot argument compares equal from one pass
 * to the next.
 */
internal object ComposableSingletonsPayBillingScreenKt {

    /* Top bar */
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = -810186863,
        tracked = false,
        block = @Composable {
            // The key identifies this lambda's group to the Compose runtime. It differs from every
            // other key in this object.
            Text(text = stringResource(id = R.string.title_payment_billing))
        }
    ) as @Composable () -> Unit

    internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(
        key = 210892207,
        tracked = false,
        block = @Composable {
            // With contentDescription set to null, accessibility services skip this icon, so any
            // spoken label has to come from the control that hosts it, such as a navigation
            // button.
            Icon(
                imageVector = Icons.Outlined.ArrowBack,
                contentDescription = null
            )
        }
    ) as @Composable () -> Unit

    /* Campos */
    internal val `lambda-3`: @Composable () -> Unit = composableLambdaInstance(
        key = 1193681528,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_first_name))
        }
    ) as @Composable () -> Unit

    internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(
        key = -1867528095,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_last_name))
        }
    ) as @Composable () -> Unit

    internal val `lambda-5`: @Composable () -> Unit = composableLambdaInstance(
        key = 830533921,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_city))
        }
    ) as @Composable () -> Unit

    internal val `lambda-6`: @Composable () -> Unit = composableLambdaInstance(
        key = 1060683978,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_state))
        }
    ) as @Composable () -> Unit

    internal val `lambda-7`: @Composable () -> Unit = composableLambdaInstance(
        key = -869212324,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_address))
        }
    ) as @Composable () -> Unit

    internal val `lambda-8`: @Composable () -> Unit = composableLambdaInstance(
        key = -1630534395,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_zip_code))
        }
    ) as @Composable () -> Unit
}
