/*
 * Kinds of notification, each paired with a hyphenated string in value.
 */
package com.galbetra.shared.data

enum class NotificationType(val value: String) {
    VIDEO("video"),
    CREDIT_REQUEST("credit-request"),
    CREDIT_RECEIVE("credit-receive")
}
