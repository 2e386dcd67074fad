/*
 * Supplies the fixed composable slot contents for a credit-card entry form: a title, a back icon,
 * and a label plus an icon for each of card number, expiry month, expiry year and CVV. It also has
 * three short literal hint texts for month, year and CVV, and a small-print label about storing
 * the card. Labels come from string resources, but the three hints are literal strings shown
 * unchanged in every locale. Each block is stateless and takes no parameters, so one shared
 * instance serves every use.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.galbetra.android.R

internal object ComposableSingletonsPayDirectScreenKt {

    /* Top bar */
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = 186650434,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.title_payment_creditcard))
        }
    ) as @Composable () -> Unit

    internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(
        key = 31288544,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.Outlined.ArrowBack,
                contentDescription = null
            )
        }
    ) as @Composable () -> Unit

    /* Tarjeta de crédito */
    internal val `lambda-3`: @Composable () -> Unit = composableLambdaInstance(
        key = -778773043,
        tracked = false,
        block = @Composable {
            // TextAlign.Center centres the label within the width the Text is given. If the slot
            // measures the Text at its content width, the alignment has no visible effect.
            Text(
                text = stringResource(id = R.string.label_credit_card_number),
                textAlign = TextAlign.Center
            )
        }
    ) as @Composable () -> Unit

    internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(
        key = -665146161,
        tracked = false,
        block = @Composable {
            // This icon is decorative, like the others here, because its contentDescription is
            // null.
            Icon(imageVector = Icons.Outlined.CreditCard, contentDescription = null)
        }
    ) as @Composable () -> Unit

    internal val `lambda-5`: @Composable () -> Unit = composableLambdaInstance(
        key = 1475885033,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_exp_month))
        }
    ) as @Composable () -> Unit

    internal val `lambda-6`: @Composable () -> Unit = composableLambdaInstance(
        key = 720119210,
        tracked = false,
        block = @Composable {
            // This is a literal, not a resource, so the text is the same in every locale and is
            // not translated along with the labels.
            Text(text = "dd")
        }
    ) as @Composable () -> Unit

    internal val `lambda-7`: @Composable () -> Unit = composableLambdaInstance(
        key = -35646613,
        tracked = false,
        block = @Composable {
            Icon(imageVector = Icons.Outlined.CalendarToday, contentDescription = null)
        }
    ) as @Composable () -> Unit

    internal val `lambda-8`: @Composable () -> Unit = composableLambdaInstance(
        key = 1213482002,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.label_exp_year))
        }
    ) as @Composable () -> Unit

    internal val `lambda-9`: @Composable () -> Unit = composableLambdaInstance(
        key = 771999123,
        tracked = false,
        block = @Composable {
            Text(text = "yyyy")
        }
    ) as @Composable () -> Unit

    internal val `lambda-10`: @Composable () -> Unit = composableLambdaInstance(
        key = 330516244,
        tracked = false,
        block = @Composable {
            // This is the same calendar icon as lambda-7 under a different key, so the two remain
            // separate instances with separate groups.
            Icon(imageVector = Icons.Outlined.CalendarToday, contentDescription = null)
        }
    ) as @Composable () -> Unit

    internal val `lambda-11`: @Composable () -> Unit = composableLambdaInstance(
        key = 2112051638,
        tracked = false,
        block = @Composable {
            Text(
                text = stringResource(id = R.string.label_cvv),
                textAlign = TextAlign.Center
            )
        }
    ) as @Composable () -> Unit

    /**
     * This is a literal three-asterisk text that does not depend on the locale.
     */
    internal val `lambda-12`: @Composable () -> Unit = composableLambdaInstance(
        key = 875193591,
        tracked = false,
        block = @Composable { Text(text = "***") }
    ) as @Composable () -> Unit

    internal val `lambda-13`: @Composable () -> Unit = composableLambdaInstance(
        key = -361664456,
        tracked = false,
        block = @Composable {
            // The null contentDescription keeps the lock icon out of accessibility output.
            Icon(imageVector = Icons.Outlined.Lock, contentDescription = null)
        }
    ) as @Composable () -> Unit

    internal val `lambda-14`: @Composable () -> Unit = composableLambdaInstance(
        key = -27762747,
        tracked = false,
        block = @Composable {
            // labelSmall is read from the MaterialTheme in scope where this slot is composed, so
            // its size and font follow whatever theme wraps the caller.
            Text(
                text = stringResource(id = R.string.label_store_in_vault),
                style = MaterialTheme.typography.labelSmall
            )
        }
    ) as @Composable () -> Unit
}
