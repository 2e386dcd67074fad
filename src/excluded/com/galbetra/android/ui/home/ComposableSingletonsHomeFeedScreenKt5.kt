/*
 * A singleton composable that builds a Scaffold with every optional slot null or zero and the
 * shared lambda_12 as its content.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$5` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
	override operator fun invoke(composer: Composer, i: Int) {
		// Skips redrawing when the composer reports skipping and the flags match.
		if ((i and 0xB) == 2 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			Scaffold(null, null, null, null, null, 0, 0L, 0L,
				`ComposableSingletons$HomeFeedScreenKt`.lambda_12,
				composer,
				100663296, 255)
		}
	}
}
