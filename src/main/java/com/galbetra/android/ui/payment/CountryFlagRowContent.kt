/*
 * Renders one country as a single row: a large flag text built from the region code through
 * toFlagEmoji, followed by the country name. invoke must be called from a composable.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import com.galbetra.android.R
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.shared.data.Country

internal class CountryFlagRowContent(
    private val country: Country
) {

    @Composable
    fun invoke(rowScope: RowScope) {
        // Vertical centring keeps the 32sp flag and the smaller labelMedium name on a shared
        // midline.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // maxLines = 1 keeps the oversized flag from wrapping, and the size_default padding is
            // applied on both sides.
            Text(
                country.regionCode.toFlagEmoji(),
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_default)),
                fontSize = 32.sp,
                maxLines = 1,
            )
            Text(
                country.name,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
