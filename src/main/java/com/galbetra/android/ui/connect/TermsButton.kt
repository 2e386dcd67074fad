/*
 * Renders a clickable text button reading the agree text followed by an underlined terms label,
 * invoking the supplied callback on click.
 */
package com.galbetra.android.ui.connect

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

/**
 * Defines the terms & conditions button
 *
 * @property onTermsAndConditionsBtnClick
 * @property textAgree
 * @property textTermsAndConditions
 */
internal class TermsButton(
    private val onTermsAndConditionsBtnClick: () -> Unit,
    private val textAgree: String,
    private val textTermsAndConditions: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TextButton(onClick = onTermsAndConditionsBtnClick) {
            Text(
                buildAnnotatedString {
                    append(textAgree)
                    // Adds a space so the agree text and the terms label don't run together.
                    append(" ")
                    // Only the terms label gets the underline span; the agree text and space stay
                    // undecorated.
                    withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                        append(textTermsAndConditions)
                    }
                }
            )
        }
    }
}
