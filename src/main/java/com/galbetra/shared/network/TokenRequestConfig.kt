/*
 * A function object that configures an HTTP request by adding the token as a query parameter named
 * token.
 */
package com.galbetra.shared.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter

class TokenRequestConfig(private val token: String) : (HttpRequestBuilder) -> Unit {
    override fun invoke(wss: HttpRequestBuilder) {
        wss.parameter("token", token)
    }
}
