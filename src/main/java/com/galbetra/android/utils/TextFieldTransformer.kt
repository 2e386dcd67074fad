/*
 * Builds a TransformedText whose offset mapping moves the cursor across the spaces it inserts.
 */
package com.galbetra.android.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText

/** Display-only formatting for text fields; the field's stored text stays raw. */
object TextFieldTransformer {
    /** Shows a card number in groups of four: "4111111111111111" as "4111 1111 1111 1111". */
    fun creditCardFilter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val shown = raw.chunked(4).joinToString(" ")
        val mapping = object : OffsetMapping {
            // Every four raw digits add one space. Raw offset 5 maps to 6 and back, while offset 4
            // stays 4, keeping the cursor before the space; both directions clamp to the text
            // lengths.
            override fun originalToTransformed(offset: Int) =
                (offset + (offset - 1).coerceAtLeast(0) / 4).coerceIn(0, shown.length)
            override fun transformedToOriginal(offset: Int) = (offset - offset / 5).coerceIn(0, raw.length)
        }
        return TransformedText(AnnotatedString(shown), mapping)
    }
}
