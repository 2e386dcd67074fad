/*
 * Feed categories, each carrying a readable label string in value.
 */
package com.galbetra.shared.data

enum class FeedCategory(val value: String) {
    CREDIT_REQUEST("Credit Request"),
    CREDIT_RECEIVE("Credit Receive"),
    NEWS("News"),
    PROMOTION("Promotion")
}
