// Stand-in for Firebase Cloud Messaging (Google's servers behind Play services): a random token kept
// until deleteToken and handed, when new, to the app's messaging service; topic subscriptions, the
// messaging service base class and RemoteMessage.
package com.google.firebase.messaging

import android.app.ActivityThread
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

class FirebaseMessaging private constructor() {
    /**
     * Kept only in memory, so every process start mints and delivers a new token; the real SDK
     * keeps its token across restarts.
     */
    private var current: String? = null
    /**
     * Only recorded: nothing here ever delivers a topic message or calls onMessageReceived.
     */
    private val topics = HashSet<String>()

    val token: Task<String>
        get() {
            var minted: String? = null
            val token = synchronized(this) { current ?: newToken().also { current = it; minted = it } }
            minted?.let(::deliver)
            return Tasks.forResult(token)
        }

    // As Firebase does, a new token starts the service that the manifest declares for
    // MESSAGING_EVENT. The real SDK takes the application context from its init provider; here the
    // process's application stands in for it.
    private fun deliver(token: String) {
        val context = ActivityThread.currentApplication() ?: return
        val service = context.packageManager.queryIntentServices(
            Intent(MESSAGING_EVENT).setPackage(context.packageName), 0).firstOrNull()?.serviceInfo ?: return
        context.startService(Intent(ACTION_NEW_TOKEN).setClassName(service.packageName, service.name)
            .putExtra(EXTRA_TOKEN, token))
    }

    fun deleteToken(): Task<Void> {
        synchronized(this) { current = null }
        return Tasks.forResult(null)
    }

    fun subscribeToTopic(topic: String): Task<Void> = topic(topic) { topics.add(it) }
    fun unsubscribeFromTopic(topic: String): Task<Void> = topic(topic) { topics.remove(it) }

    private fun topic(topic: String, op: (String) -> Unit): Task<Void> {
        val name = topic.removePrefix("/topics/")
        if (!Regex("[a-zA-Z0-9-_.~%]{1,900}").matches(name))
            return Tasks.forException(IllegalArgumentException("Invalid topic name: $topic"))
        synchronized(this) { op(name) }
        return Tasks.forResult(null)
    }

    private fun newToken() = ByteArray(105).also { SecureRandom().nextBytes(it) }
        .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    companion object {
        internal const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        internal const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        internal const val EXTRA_TOKEN = "token"
        private val shared by lazy { FirebaseMessaging() }
        @JvmStatic fun getInstance() = shared
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null

    // Firebase's intents: a new token goes to onNewToken.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Calls onNewToken on the main thread; the real service calls it on a background thread.
        if (intent?.action == FirebaseMessaging.ACTION_NEW_TOKEN)
            intent.getStringExtra(FirebaseMessaging.EXTRA_TOKEN)?.let(::onNewToken)
        stopSelf(startId)
        return START_NOT_STICKY
    }
}

class RemoteMessage(val data: Map<String, String> = emptyMap(), val notification: Notification? = null) {
    class Notification(val title: String? = null, val body: String? = null)
}
