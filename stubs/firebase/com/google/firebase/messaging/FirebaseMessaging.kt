// Stand-in for Firebase Cloud Messaging (Google's servers behind Play services): a random token kept
// until deleteToken, topic subscriptions, the messaging service base class and RemoteMessage.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

class FirebaseMessaging private constructor() {
    private var current: String? = null
    private val topics = HashSet<String>()

    val token: Task<String>
        get() = Tasks.forResult(synchronized(this) { current ?: newToken().also { current = it } })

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
        private val shared by lazy { FirebaseMessaging() }
        @JvmStatic fun getInstance() = shared
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(val data: Map<String, String> = emptyMap(), val notification: Notification? = null) {
    class Notification(val title: String? = null, val body: String? = null)
}
