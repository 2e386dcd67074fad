/*
 * Contact holding a number and a photo string that may be null.
 */
package com.galbetra.shared.data

data class GalbetraContact(
    val number: String,
    val photo: String?
)
