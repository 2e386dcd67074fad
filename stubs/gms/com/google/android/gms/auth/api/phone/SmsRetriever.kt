// Stand-in for Google Play services' SMS Retriever API: retrieval starts, but no SMS ever arrives
// (the code is read from the server stand-in's log and typed).
package com.google.android.gms.auth.api.phone

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SmsRetriever private constructor() {
    companion object {
        const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
        const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
        const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
        @JvmStatic fun getClient(context: Context) = SmsRetrieverClient(context.applicationContext ?: context)
    }
}

class SmsRetrieverClient internal constructor(val context: Context) {
    /**
     * No SMS_RETRIEVED broadcast follows, not even Play services' five-minute TIMEOUT.
     */
    fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
}
