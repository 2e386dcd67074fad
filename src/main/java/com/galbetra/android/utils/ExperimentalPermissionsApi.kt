package com.galbetra.android.utils

/**
 * Marks experimental permission APIs.
 */
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalPermissionsApi
