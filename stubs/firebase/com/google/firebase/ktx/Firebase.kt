// Stand-in for Firebase KTX (com.google.firebase.ktx.Firebase): the receiver of the accessors
// Firebase.analytics / .firestore / .messaging.
package com.google.firebase.ktx

object Firebase
