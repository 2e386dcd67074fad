package com.galbetra.shared.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object CustomSerializer :
    JsonContentPolymorphicSerializer<NotificationData>(NotificationData::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out NotificationData> {
        // The subtype is chosen by the "galbetra" field. A non-object element, a non-primitive
        // field, or a missing or unlisted value throws.
        val type = element.jsonObject["galbetra"]?.jsonPrimitive?.content
        return when (type) {
            "credit-request" -> NotificationData.CreditRequest.serializer()
            "credit-receive" -> NotificationData.CreditReceive.serializer()
            "video" -> NotificationData.ConnectVideo.serializer()
            else -> throw Exception("Unknown Module: key 'type' not found or does not matches any module type")
        }
    }
}
