/*
 * Holds one shared callback that takes a String and ignores it.
 */
package com.galbetra.android.ui.home

import kotlin.jvm.internal.Lambda

internal object `ComposableSingletons$HomeFeedScreenKt$8$2` : Lambda<Unit>(1), (String) -> Unit {
	// Intentionally does nothing.
	override operator fun invoke(it: String) {
	}
}
