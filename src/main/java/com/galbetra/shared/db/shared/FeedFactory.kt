/*
 * Packs five column values into a Feed in order, matching the mapper shape that FeedsCursorMapper
 * accepts.
 */
package com.galbetra.shared.db.shared

import garvotix.Feed
import kotlinx.datetime.Instant

internal object FeedFactory : Function5<String, Instant, String, Double, String, Feed> {
    override fun invoke(id: String, date: Instant, type: String, p4: Double, detail: String): Feed =
            Feed(id, date, type, p4, detail)
}
