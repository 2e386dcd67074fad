/*
 * Composable content object that draws one horizontal row for a country: a tappable button holding
 * text built from the country's region code, followed by its calling code with a plus sign.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp

import com.galbetra.android.R
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.shared.data.Country

internal class CountryRow(val onCountryBtnClick: () -> Unit, val country: Country): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding and button size come from dimension resources, so changing those values resizes
        // every row built by this class.
        Row(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_small)), verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                onClick = onCountryBtnClick,
                modifier = Modifier.size(dimensionResource(R.dimen.flag_size)),
            ) {
                // The button's content is text from regionCode.toFlagEmoji() at a fixed 32sp, kept
                // to a single line inside the flag_size button.
                Text(text = country.regionCode.toFlagEmoji(), fontSize = 32.sp, maxLines = 1)
            }
            // A callingCode of 44 is shown as +44, offset from the button by the small size
            // dimension.
            Text(text = "+${country.callingCode}", modifier = Modifier.padding(start = dimensionResource(R.dimen.size_small)))
        }
    }

}
