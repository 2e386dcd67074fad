/*
 * Top-level helpers for random UUID strings and a fixed app version name and code.
 */
package com.galbetra.shared

import java.util.UUID

fun randomUUID(): String = UUID.randomUUID().toString()
fun getAppVersionName(): String = "2.0.0-alpha33"
fun getAppVersionCode(): Int = 133
