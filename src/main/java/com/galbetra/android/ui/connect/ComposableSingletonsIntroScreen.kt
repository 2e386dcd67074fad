/*
 * Holds the intro screen's fixed UI pieces as ready-made composable lambdas. The small text and
 * image lambdas are the leaves: `lambda-2` places `lambda-1` as the title of a centered top app
 * bar. `lambda-12` chooses one image lambda and one title and subtitle pair for each pager page
 * index. `lambda-13` supplies a row-scoped label, and the last two render IntroScreenContent.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.galbetra.android.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope

/**
 * Shared composable lambdas used by the intro screen.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
internal object ComposableSingletonsIntroScreenKt {
    /**
     * Resources and theme are read when the lambda composes, so the title follows the current
     * locale and color scheme; it is used only as the title slot of `lambda-2`.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_title),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.headlineSmall
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        CenterAlignedTopAppBar(title = `lambda-1`)
    }

    /**
     * Image for page 0. Crop scales the picture to cover the whole Surface and cuts off the
     * overflow, so the rounded clip in `lambda-12` always has pixels to round. A null
     * contentDescription marks the image as decorative for accessibility services.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.image3),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }

    /**
     * Subtitle for page 0, passed to ListItem's secondaryText slot and kept smaller than the
     * titleLarge title in `lambda-5`.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_secondary1),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Title for page 0, passed to ListItem's text slot.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_primary1),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * Image for page 1. The drawables run opposite to page order: image3, image2 and image1 serve
     * pages 0, 1 and 2.
     */
    internal val `lambda-6`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.image2),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }

    /**
     * Subtitle for page 1.
     */
    internal val `lambda-7`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_secondary2),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Title for page 1.
     */
    internal val `lambda-8`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_primary2),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * Image for page 2.
     */
    internal val `lambda-9`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.image1),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }

    /**
     * Subtitle for page 2.
     */
    internal val `lambda-10`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_secondary3),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Title for page 2.
     */
    internal val `lambda-11`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.intro_primary3),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
    }

    // Pager page: a rounded image followed by a title and subtitle; unknown pages stay empty
    internal val `lambda-12`: @Composable PagerScope.(Int) -> Unit = { page ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Each index from 0 to 2 picks its own trio of lambdas. For example, page 1 uses
            // `lambda-6` for the image, `lambda-7` for the subtitle and `lambda-8` for the title.
            when (page) {
                0 -> {
                    // Modifier order matters here. size fixes the outer square at photo_connect,
                    // padding then shrinks the inner area by size_medium on every side, and clip
                    // rounds only that inner area with size_large corners. If photo_connect were
                    // 200dp and size_medium 16dp, the rounded picture would be 168dp square.
                    Surface(
                        tonalElevation = dimensionResource(R.dimen.size_small),
                        shadowElevation = dimensionResource(R.dimen.size_small),
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.photo_connect))
                            .padding(dimensionResource(R.dimen.size_medium))
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.size_large))),
                        content = `lambda-3`
                    )
                    // ListItem comes from the older Material library, which is why the object opts
                    // into ExperimentalMaterialApi. Its text slot holds the title and
                    // secondaryText holds the subtitle.
                    ListItem(secondaryText = `lambda-4`, text = `lambda-5`)
                }
                1 -> {
                    // Same Surface setup as page 0; only the image lambda differs.
                    Surface(
                        tonalElevation = dimensionResource(R.dimen.size_small),
                        shadowElevation = dimensionResource(R.dimen.size_small),
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.photo_connect))
                            .padding(dimensionResource(R.dimen.size_medium))
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.size_large))),
                        content = `lambda-6`
                    )
                    ListItem(secondaryText = `lambda-7`, text = `lambda-8`)
                }
                2 -> {
                    // Same Surface setup again, filled with the image for page 2.
                    Surface(
                        tonalElevation = dimensionResource(R.dimen.size_small),
                        shadowElevation = dimensionResource(R.dimen.size_small),
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.photo_connect))
                            .padding(dimensionResource(R.dimen.size_medium))
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.size_large))),
                        content = `lambda-9`
                    )
                    ListItem(secondaryText = `lambda-10`, text = `lambda-11`)
                }
                else -> {}
            }
        }
    }

    /**
     * The RowScope receiver lets this label fill a content slot that lays its children out in a
     * row.
     */
    internal val `lambda-13`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_get_started))
    }

    /**
     * Passes an empty lambda as IntroScreenContent's trailing argument, so that callback does
     * nothing here; `lambda-15` makes the identical call.
     */
    internal val `lambda-14`: @Composable () -> Unit = {
        IntroScreenContent {}
    }

    internal val `lambda-15`: @Composable () -> Unit = {
        IntroScreenContent {}
    }
}
