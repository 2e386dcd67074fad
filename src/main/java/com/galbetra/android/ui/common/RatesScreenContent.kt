package com.galbetra.android.ui.common
