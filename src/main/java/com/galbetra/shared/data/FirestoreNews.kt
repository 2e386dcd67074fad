/*
 * A serializable news item whose image and video may be null.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class FirestoreNews(
    val id: String,
    val date: Long,
    val category: String,
    val title: String,
    val description: String,
    val detail: String,
    val image: String?,
    val video: String?,
) {
    /**
     * The no-argument constructor gives empty strings, a zero date and no media.
     */
    constructor() : this("", 0L, "", "", "", "", null, null)
}
