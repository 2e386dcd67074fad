/*
 * Turns second counts into clock-style strings and instants into text dates in the device's time
 * zone.
 */
package com.galbetra.shared

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object DateUtil {

    /**
     * Hours appear only when nonzero, e.g. 3725 gives 01:02:05 and 125 gives 02:05.
     */
    fun formatTimer(totalSeconds: Long): String {
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 3600 % 60
        return when(hours) {
            0L -> "${if (minutes in 0..9) "0$minutes" else minutes}:${if (seconds in 0..9) "0$seconds" else seconds}"
            else -> "${if (hours in 0..9) "0$hours" else hours}:${if (minutes in 0..9) "0$minutes" else minutes}:${if (seconds in 0..9) "0$seconds" else seconds}"
        }
    }

    private fun utcToLocal(date: Instant): LocalDateTime = date.toLocalDateTime(TimeZone.currentSystemDefault())

    fun formatUtcToLocalDate(date: Instant): String {
        val value: LocalDateTime = utcToLocal(date)
        // The month prints as its uppercase enum name, and the day is not zero-padded.
        return "${value.month} ${value.dayOfMonth}, ${value.year}"
    }

    fun formatUtcToLocalDateTime(date: Instant): String {
        val value: LocalDateTime = utcToLocal(date)
        // Hour and minute are padded to two digits, and the apply block also prints the instant
        // and its parts to standard output.
        return "${value.month} ${value.dayOfMonth}, ${value.year} ${if (value.hour in 0..9) "0${value.hour}" else value.hour}:${if (value.minute in 0..9) "0${value.minute}" else value.minute}".apply { println("BIBI [${date}] [${value}] [${value.month}] [${value.dayOfMonth}] [${value.year}]") }
    }


}
