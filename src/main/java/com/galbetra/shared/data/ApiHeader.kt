/*
 * Holds HTTP header name strings in one object so callers share one spelling.
 */
package com.galbetra.shared.data

object ApiHeader {
    val Galbetra_Customer_Number = "Galbetra-Customer-Number"
    val Galbetra_Device_Type = "Galbetra-Device-Type"
    val Galbetra_Device_Version = "Galbetra-Device-Version"
    val Galbetra_Authorization = "Galbetra-Authorization"
}
