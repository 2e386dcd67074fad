/*
 * Formats the card number field's displayed text by passing every filter call to
 * TextFieldTransformer.creditCardFilter; as a VisualTransformation, it leaves the stored value
 * unchanged.
 */
package com.galbetra.android.ui.payment

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.galbetra.android.utils.TextFieldTransformer

internal object CardNumberTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        return TextFieldTransformer.creditCardFilter(text)
    }
}
