/*
 * Draws a contact header row: a text column with a name and number on the left, then a row of
 * three light grey circles sharing out the remaining width. The object itself is the composable,
 * so it can be passed as a no-argument slot without a new lambda on each composition. Nothing is
 * read from state or arguments, so every call draws the same header.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.galbetra.android.R

/**
 * The header shows a fixed sample name and number instead of real contact data.
 */
internal object ContactScreenSampleHeader : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The outer row spans the full width and centres both children vertically, so the text
        // column and the circles sit on one axis.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The text is always white whatever the theme, so it is only readable on a dark
            // background.
            Column(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.size_default)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // titleLarge comes from the surrounding MaterialTheme, so the name's size and
                // weight follow the theme while its colour stays fixed.
                Text(
                    text = "Sam Sample",
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The number keeps the current default text style; only its colour is forced.
                Text(
                    text = "+1 555 010 0199",
                    color = Color.White,
                )
            }

            // A Row measures its children in order, so this fillMaxWidth fills only the width left
            // after the text column. SpaceEvenly then spreads the three circles evenly across that
            // space.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(id = R.dimen.size_default)),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No size modifier is set, so each circle's diameter comes from its content.
                Surface(
                    modifier = Modifier,
                    shape = CircleShape,
                    color = Color.LightGray,
                    content = ComposableSingletonsContactScreenKt.lambda_1,
                )

                // Each circle takes its content from its own shared slot, lambda_1 to lambda_3 in
                // order, so changing one slot affects only that circle.
                Surface(
                    modifier = Modifier,
                    shape = CircleShape,
                    color = Color.LightGray,
                    content = ComposableSingletonsContactScreenKt.lambda_2,
                )

                Surface(
                    modifier = Modifier,
                    shape = CircleShape,
                    color = Color.LightGray,
                    content = ComposableSingletonsContactScreenKt.lambda_3,
                )
            }
        }
    }
}
