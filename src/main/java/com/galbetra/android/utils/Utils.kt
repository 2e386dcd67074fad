/*
 * Independent Android helpers that share no state: drawable lookup by name, flag emoji from a
 * country code, initials from a name, run-length grouping, permission checks and an SMS composer.
 */
package com.galbetra.android.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import java.util.Locale

fun getDrawableByName(context: Context, name: String): Drawable? {
    val resources = context.resources
    // getIdentifier returns 0 for an unknown name; loading id 0 throws, and the catch turns that
    // into null.
    val resourceId = resources.getIdentifier(name, "drawable", context.packageName)
    return try {
        AppCompatResources.getDrawable(context, resourceId)
    } catch (e: Throwable) {
        null
    }
}

// Maps a two-letter country code to its regional indicator symbols; anything else is returned unchanged
fun String.toFlagEmoji() =
    if (length != 2) this else {
            val upperCountryCode = uppercase(Locale.ROOT)
            val firstChar: CharSequence = upperCountryCode
            // Moves the letter's offset from 'A' into the regional indicator range: "US" gives U
            // (0x55) → 0x1F1FA and S (0x53) → 0x1F1F8.
            val firstLetter = Character.codePointAt(firstChar, 0) - 0x41 + 0x1F1E6
            val secondLetter = Character.codePointAt(firstChar, 1) - 0x41 + 0x1F1E6
            if(Character.isLetter(upperCountryCode[0]) && Character.isLetter(upperCountryCode[1])) {
                String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
            } else {
                this
            }
        }


fun String.getFirstTwoChar(): String {
    val first = this.split(" ")
        .map(String::trim)
        .filter(String::isNotEmpty)
        .map { it[0].toString() }.reduceOrNull { acc, s -> acc.plus(s) }

    // Initials are cut to at most two: "John Smith" gives "JS", "Cher" gives "C", and blank input
    // gives "" because reduceOrNull returns null.
    return (first ?: "").substring(0, 2.coerceAtMost(first?.length ?: 0))
}

/**
 * Empty input returns early, since otherwise the single empty seed group would reach first() and
 * throw.
 */
fun <T> Iterable<T>.groupConsecutiveBy(predicate: (List<T>, T) -> Boolean): List<Pair<Int, T>> =
    if (!iterator().hasNext()) emptyList() else
    fold(mutableListOf<List<T>>(emptyList())) { acc, t ->
        when {
            // The predicate runs first, even on the empty seed group, so it must accept an empty
            // list; { g, t -> g.lastOrNull() == t } on [1, 1, 2] returns [(2, 1), (1, 2)].
            predicate(acc.last(), t) || acc.last().isEmpty() -> acc.add(acc.removeAt(acc.lastIndex) + t)
            else -> acc.add(listOf(t))
        }
        acc
    }.map { Pair(it.size, it.first()) }


fun hasPermissions(context: Context, permissions: List<String>): Boolean {
    // An empty permission list yields true.
    return permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}

fun sendSms(context: Context, destination: String, body: String) {
    // msg to a recipient with body as default text
    val uri: Uri = Uri.parse("smsto:${destination}")
    val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
        putExtra("sms_body", body)
    }

    // startActivity is only reached when some app resolves the intent; otherwise nothing happens.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    }
}
