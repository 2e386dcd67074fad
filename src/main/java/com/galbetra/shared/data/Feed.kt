/*
 * Models feed items as a closed set of serializable variants that all share an id, a timestamp and
 * a category. The two credit variants add an amount and detail text. The three news variants add
 * title, description and detail, with photo adding an image and video adding both image and video.
 * Because the base is sealed and serializable, kotlinx.serialization can encode and decode any
 * Feed polymorphically, tagging each object with its subclass.
 */
package com.galbetra.shared.data

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Being sealed, every variant is known at compile time, so exhaustive when expressions over Feed
 * need no else branch.
 */
@Serializable
sealed class Feed {
    abstract val id: String

    /**
     * The instant is encoded as ISO-8601 text, not a number; each override repeats the annotation
     * because the subclass property is what gets serialized.
     */
    @Serializable(with = InstantIso8601Serializer::class)
    abstract val date: Instant

    abstract val category: String

    /**
     * Request for credit
     */
    @Serializable
    data class CreditRequest(
        override val id: String,

        @Serializable(with = InstantIso8601Serializer::class)
        override val date: Instant,
        override val category: String,

        val amount: Double,

        val detail: String
    ) : Feed()

    /**
     * Receiving credit
     */
    @Serializable
    data class CreditReceive(
        override val id: String,

        @Serializable(with = InstantIso8601Serializer::class)
        override val date: Instant,
        override val category: String,

        val amount: Double,

        val detail: String
    ) : Feed()

    /**
     * Text news feed
     */
    @Serializable
    data class TextNews(
        override val id: String,

        @Serializable(with = InstantIso8601Serializer::class)
        override val date: Instant,
        override val category: String,

        val title: String,

        val description: String,

        val detail: String
    ) : Feed()

    /**
     * Photo news feed
     */
    @Serializable
    data class PhotoNews(
        override val id: String,

        @Serializable(with = InstantIso8601Serializer::class)
        override val date: Instant,
        override val category: String,

        val title: String,

        val description: String,

        val detail: String,

        val image: String
    ) : Feed()

    /**
     * Photo and video news feed
     */
    @Serializable
    data class VideoNews(
        override val id: String,

        @Serializable(with = InstantIso8601Serializer::class)
        override val date: Instant,
        override val category: String,

        val title: String,

        val description: String,

        val detail: String,

        val image: String,

        val video: String
    ) : Feed()

}
