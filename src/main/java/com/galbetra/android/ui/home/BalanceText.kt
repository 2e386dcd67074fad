/*
 * Renders the profile's balance as one line of body text with end padding. The amount is rounded
 * to two decimal places, and a dash placeholder is shown when no profile or balance is available.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.galbetra.android.R
import com.galbetra.shared.data.Profile

import java.math.RoundingMode

@Composable
fun BalanceText(profile: Profile?) {
    // HALF_EVEN rounds ties toward the even digit, so 12.345 becomes 12.34 and 12.355 becomes
    // 12.36.
    val balanceAmount = profile?.balance?.setScale(2, RoundingMode.HALF_EVEN)
    // A null profile or balance gives " -- cdt". The leading space is always part of the string.
    val balanceText = " ${balanceAmount ?: "--"} cdt"
    Text(
        text = balanceText,
        modifier = Modifier.padding(end = dimensionResource(R.dimen.size_default)),
        style = MaterialTheme.typography.bodyMedium,
    )
}
