/*
 * Declares a file-private log tag string.
 */
package com.galbetra.android.data

private const val TAG = "CallImp"
