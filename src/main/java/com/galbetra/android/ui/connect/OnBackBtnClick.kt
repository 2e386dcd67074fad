package com.galbetra.android.ui.connect

import android.app.Activity
import android.content.Context

/**
 * Throws ClassCastException unless the context is an Activity.
 */
fun onBackBtnClick(context: Context) {

    (context as Activity).finish()

}
