/*
 * Starts a StubServer on the port from the stub.server.port property (8089 when unset), points the
 * app's API and WebSocket URLs at it, then lets the Compose rule launch HomeActivity and saves a
 * PNG of the window's first screen. The server is built in a field initializer, which runs before
 * the rule launches the activity, so the app reads the new URLs.
 */
package com.galbetra.android

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.view.drawToBitmap
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.android.ui.HomeActivity
import com.galbetra.stub.server.StubServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command (README "Start"): the server stand-in, then the app as Android starts it; a screenshot of its first screen. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val server = StubServer().apply {
        start(Integer.getInteger("stub.server.port", 8089))
        System.setProperty("galbetra.api.url", baseUrl)
        System.setProperty("galbetra.ws.url", baseUrl.replace("http://", "ws://"))
    }
    @get:Rule val app = createAndroidComposeRule<HomeActivity>()

    @Test fun start() {
        app.waitForIdle()
        // The fixed pause between two idle waits gives the screen time to settle before the
        // capture.
        Thread.sleep(1500)
        app.waitForIdle()
        val file = File("target/screenshot-start.png")
        file.outputStream().use { app.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}; server log: target/stub-server.log")
        // The server is stopped only on this path, after the screenshot has been written.
        server.stop()
    }
}
