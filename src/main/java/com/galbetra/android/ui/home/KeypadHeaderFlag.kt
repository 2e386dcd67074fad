/*
 * Draws the keypad header's country slot: a 32 sp flag emoji from the region code once a country
 * is known, otherwise a translucent light-gray surface filling the slot with a small progress
 * spinner.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.shared.data.Country

/**
 * Synthetic class for lambda of KeypadHeaderComponent
 */
internal class KeypadHeaderFlag(
    private val country: Country?,
) {
    @Composable
    operator fun invoke() {
        // Copies the property into a local so the null check below smart-casts it to Country.
        val country = country
        if (country != null) {
            Text(
                text = country.regionCode.toFlagEmoji(),
                fontSize = 32.sp,
                maxLines = 1
            )
            // Early return keeps the loading surface from also drawing beside the flag.
            return
        }
        Surface(modifier = Modifier.fillMaxSize(), color = Color.LightGray.copy(alpha = 0.6f)) {
            CircularProgressIndicator(
                modifier = Modifier.padding(8.dp),
                strokeWidth = 2.dp
            )
        }
    }
}
