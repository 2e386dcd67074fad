/*
 * Runs RestApi against a one-route JDK HttpServer to show that a 403 body's name and message
 * become a ResultApi.Error and that the stored token is sent as a Bearer header. The URL property
 * is swapped in and restored afterward, and the server is stopped whatever the outcome.
 */
package com.galbetra.shared.network

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalSerializationApi::class)
@RunWith(AndroidJUnit4::class)
class RestApiErrorTest {
    @Test
    fun serverErrorBodyReachesResultAndBearerTokenIsSent() {
        var auth: String? = null
        // Port 0 lets the OS pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/me/calls") { ex ->
                auth = ex.requestHeaders.getFirst("Authorization")
                // The extra key is not part of ErrorResult, and the expected result shows it is
                // ignored.
                val body = """{"name":"Forbidden","message":"abc","extra":1}""".toByteArray()
                ex.sendResponseHeaders(403, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        // The previous value is kept, so the finally block can restore it or clear it.
        val old = System.setProperty("galbetra.api.url", "http://127.0.0.1:${server.address.port}")
        try {
            val repo = ProfileRepository(ApplicationProvider.getApplicationContext())
            val result = runBlocking {
                // The Auth must be saved before the call, because RestApi reads its token from
                // this repository.
                repo.save(Auth("+15550001", "tok-1", "sig", false))
                RestApi(profileRepository = repo).fetchCalls()
            }
            assertEquals(ResultApi.Error(ErrorResult("Forbidden", "abc")), result)
            assertEquals("Bearer tok-1", auth)
        } finally {
            if (old == null) System.clearProperty("galbetra.api.url") else System.setProperty("galbetra.api.url", old)
            server.stop(0)
        }
    }
}
