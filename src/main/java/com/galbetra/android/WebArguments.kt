/*
 * Carries a url as a navigation argument, and its companion holds the page slug constants.
 */
package com.galbetra.android

data class WebArguments(val url: String) : NavigationArguments {
    companion object {
        const val privacy = "privacy-policy"
        const val term = "terms-of-services"
        const val faq = "faq"
    }
}
