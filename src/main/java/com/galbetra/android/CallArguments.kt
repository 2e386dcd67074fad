/*
 * Holds the string keys for arguments passed to a call screen.
 */
package com.galbetra.android

object CallArguments {
    const val IS_CALLER = "isCaller"
    const val REMOTE_USER = "remoteUser"
    const val HAS_VIDEO = "hasVideo"
    const val SHOULD_ANSWER = "shouldAnswer"
}
