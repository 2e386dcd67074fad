/*
 * A singleton content block that takes padding it never reads and renders VideoFeedListItem for
 * the shared feedVideoItem.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import com.galbetra.android.utils.feedVideoItem
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$6` : Lambda<Unit>(3), Function3<PaddingValues, Composer, Int, Unit> {
	override operator fun invoke(it: PaddingValues, composer: Composer, i: Int) {
		// A skipping composer with matching flags jumps to the group end instead of redrawing.
		if ((i and 0x51) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			VideoFeedListItem(feedVideoItem, composer, 8)
		}
	}
}
