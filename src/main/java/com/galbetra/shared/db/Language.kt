/*
 * Holds the native name and identifying codes of one language.
 */
package com.galbetra.shared.db

data class Language(
    val iso639_1: String,
    val native: String,
    val localCode: String,
    val countryIso2: String,
    val languageIso2: String
)
