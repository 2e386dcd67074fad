/*
 * Content-type function that gives every rate the same null content type.
 */
package com.galbetra.android.ui.common

import com.galbetra.shared.data.Rate

internal object DefaultRateContentType : (Rate) -> Any? {
    override fun invoke(rate: Rate): Any? {
        return null
    }
}
