/*
 * Holds one shared callback that takes a Feed.CreditRequest and ignores it, so every caller reuses
 * the same instance.
 */
package com.galbetra.android.ui.home

import com.galbetra.shared.data.Feed
import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$8$1` : Lambda<Unit>(1), (Feed.CreditRequest) -> Unit {
	// Intentionally does nothing.
	override operator fun invoke(it: Feed.CreditRequest) {
	}
}
