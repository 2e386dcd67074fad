/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters, or an empty
 * string if anything throws.
 */
package com.galbetra.android.utils

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class HashUtil {
    fun sha256Hex(originalString: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(originalString.toByteArray(StandardCharsets.UTF_8))
            val hexString = StringBuilder(2 * hash.size)
            for (i in hash.indices) {
                // Masking with 0xff turns a signed byte into 0..255, so byte -1 prints as ff.
                // Single-digit results such as 0x0a get a leading zero, which keeps two characters
                // per byte.
                val hex = Integer.toHexString(0xff and hash[i].toInt())
                if (hex.length == 1) {
                    hexString.append('0')
                }
                hexString.append(hex)
            }
            hexString.toString()
        } catch (e: Throwable) {
            ""
        }
    }
}
