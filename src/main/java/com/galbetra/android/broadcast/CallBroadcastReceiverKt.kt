/*
 * Declares a file-private log tag string.
 */
package com.galbetra.android.broadcast

private const val TAG = "MyBroadcastReceiver"
