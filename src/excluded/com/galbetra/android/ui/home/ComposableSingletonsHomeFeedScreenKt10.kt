/*
 * A stateless singleton content block that ignores its padding and renders
 * CreditRequestFeedListItem for the shared feedCreditRequestItem, with false and two other
 * singleton objects as arguments.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import com.galbetra.android.utils.feedCreditRequestItem
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$10` : Lambda<Unit>(3), Function3<PaddingValues, Composer, Int, Unit> {
	override operator fun invoke(it: PaddingValues, composer: Composer, i: Int) {
		// When the composer is skipping and the flags show unchanged input, it jumps to the group
		// end and redraws nothing.
		if ((i and 0x51) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			CreditRequestFeedListItem(
				feedCreditRequestItem,
				false,
				`ComposableSingletons$HomeFeedScreenKt$10$1`,
				`ComposableSingletons$HomeFeedScreenKt$10$2`,
				composer,
				3512)
		}
	}
}
