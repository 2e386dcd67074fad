/*
 * Starts Play services SMS retrieval and returns the task, whose completion listener does nothing.
 */
package com.galbetra.android.ui.connect

import android.content.Context
import com.google.android.gms.auth.api.phone.SmsRetriever

internal fun startSmsRetriever(context: Context) =
    SmsRetriever.getClient(context)
        .startSmsRetriever()
        .addOnCompleteListener {}
