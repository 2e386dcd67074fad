/*
 * Shows a language's native name, and uses a formatted resource string instead when the selected
 * language equals the system language.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R
import com.galbetra.shared.db.Language

@Composable
fun LanguageText(
    selectedLanguage: Language,
    systemLanguage: Language?
) {
    // With a null system language, the non-null selected language is never equal, so the else
    // branch runs.
    if(selectedLanguage == systemLanguage){
        // The native name is passed to format, which fills the placeholder in the resource string.
        Text(text = stringResource(R.string.btn_phone_language).format(selectedLanguage.native))
    } else {
        Text(text = selectedLanguage.native)
    }
}
