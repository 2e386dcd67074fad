/*
 * A singleton composable that shows the title_feed string resource as Text, with every other Text
 * parameter left at its default.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$12` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
	override operator fun invoke(composer: Composer, i: Int) {
		// When the flags show nothing changed and the composer is skipping, the whole group is
		// skipped.
		if ((i and 0xB) == 2 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			// The string is looked up through the composer each time this block composes.
			Text(stringResource(R.string.title_feed, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null,
				0L, 0, false, 0, null, null, composer, 0, 0, 65534)
		}
	}
}
