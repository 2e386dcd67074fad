/*
 * Wraps Firebase Installations and Messaging task callbacks. The installation id is exposed as a
 * Flow. Topic changes and token calls are fire-and-forget and report their outcomes only to the
 * log. Deleting the token chains into a fresh token request when the deletion succeeds.
 */
package com.galbetra.android.utils

import android.util.Log
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object FirebaseUtil {
  private const val TAG = "FirebaseUtil"
  fun getInstallationId(): Flow<String?> {
    // Emits the id on success and null on failure or cancellation. awaitClose keeps the flow open
    // until the collector cancels, so collection does not end on its own after the single value.
    return callbackFlow {
      Log.d(TAG, "getInstallationId: ")
      FirebaseInstallations.getInstance().id
        .addOnSuccessListener {
          Log.d(TAG, "getFirebaseInstallationId: addOnSuccessListener [$it]")
          trySend(it)
        }
        .addOnFailureListener {
          Log.e(TAG, "getFirebaseInstallationId: addOnFailureListener ${it.message}")
          it.printStackTrace()
          trySend(null)
        }
        .addOnCanceledListener {
          Log.e(TAG, "getFirebaseInstallationId: addOnCanceledListener")
          trySend(null)
        }
      awaitClose { }
    }
  }
  
  fun subscribeTopic(topic: String) {
    // Returns before the task finishes; failures show up only as a log entry, and cancellation is
    // ignored.
    Firebase.messaging.subscribeToTopic(topic)
      .addOnSuccessListener {
        Log.d(TAG, "subscribeTopic: $topic")
      }
      .addOnFailureListener {
        Log.e(TAG, "subscribeTopic: $topic ${it.message}")
      }
      .addOnCanceledListener {
      }
  }
  
  fun unsubscribeTopic(topic: String) {
    Firebase.messaging.unsubscribeFromTopic(topic)
      .addOnSuccessListener {
        Log.d(TAG, "unsubscribeTopic: $topic")
      }
      .addOnFailureListener {
        Log.e(TAG, "unsubscribeTopic: $topic ${it.message}")
      }
      .addOnCanceledListener {
      }
  }
  
  fun deleteNotificationToken() {
    FirebaseMessaging.getInstance().deleteToken()
      .addOnSuccessListener {
        // Requests a new token only after deletion succeeds; a failed delete skips the fetch.
        getNotificationToken()
      }
      .addOnFailureListener {
        Log.d(TAG, "deleteNotificationToken: addOnFailureListener ${it.message}")
      }
      .addOnCanceledListener {
      }
  }
  
  fun getNotificationToken() {
    // Success is logged without the token value, which is not passed to any caller.
    FirebaseMessaging.getInstance().token
      .addOnSuccessListener {
        Log.d(TAG, "getNotificationToken: received")
      }
      .addOnFailureListener {
        Log.d(TAG, "getNotificationToken: addOnFailureListener ${it.message}")
      }
      .addOnCanceledListener {
      }
  }
}
