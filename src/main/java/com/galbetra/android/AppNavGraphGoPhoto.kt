package com.galbetra.android

fun goPhoto() {
}
