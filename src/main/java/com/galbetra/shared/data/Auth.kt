/*
 * Holds a phone number with its authorization token and signature, plus a logout flag.
 */
package com.galbetra.shared.data

data class Auth(
    val phone: String,
    val authorizationToken: String,
    val authorizationSignature: String,
    val isLogout: Boolean
)
