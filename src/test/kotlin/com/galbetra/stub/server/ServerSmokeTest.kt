/*
 * Starts StubServer on a free port, fetches /rates with Java's HttpClient and expects status 200
 * with a body naming country FR, stopping the server even when a check fails.
 */
package com.galbetra.stub.server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class ServerSmokeTest {
    @Test
    fun ratesAreServed() {
        val server = StubServer()
        val port = server.start(0)
        try {
            val res = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI("http://127.0.0.1:$port/rates")).build(), HttpResponse.BodyHandlers.ofString())
            assertEquals(200, res.statusCode())
            // The body is the failure message, so a miss shows what was served.
            assertTrue(res.body(), res.body().contains("\"countryId\":\"FR\""))
        } finally {
            server.stop()
        }
    }
}
