// Stand-in for Firebase Analytics (Google's servers behind Play services): the instance the app
// holds; it records nothing.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    companion object { internal val instance by lazy { FirebaseAnalytics() } }
}
