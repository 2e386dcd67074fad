package com.galbetra.android.viewmodel

/**
 * Private, so visible only within this file.
 */
private const val TAG = "StartViewModel"
