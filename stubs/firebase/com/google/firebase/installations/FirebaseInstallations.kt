// Stand-in for Firebase Installations (Google's servers behind Play services): a random
// installation id, stable for the life of the process.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

class FirebaseInstallations private constructor() {
    /**
     * New each process start; Firebase Installations keeps its id across restarts.
     */
    private val fid = ByteArray(16).also { SecureRandom().nextBytes(it) }
        .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    val id: Task<String> get() = Tasks.forResult(fid)

    companion object {
        private val shared by lazy { FirebaseInstallations() }
        @JvmStatic fun getInstance() = shared
    }
}
