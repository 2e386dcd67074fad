/*
 * A singleton composable that draws the outlined ArrowBack icon with a null content description,
 * so accessibility services get no label for it.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$13` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
	override operator fun invoke(composer: Composer, i: Int) {
		// Skips to the group end only when the composer is skipping and the flags match.
		if ((i and 0xB) == 2 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			Icon(Icons.Outlined.ArrowBack, null, null, 0L, composer, 48, 12)
		}
	}
}
