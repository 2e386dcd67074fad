/*
 * Decodes incoming signaling messages by reading the JSON object's "event" string and handing the
 * whole object to one of eleven WSSignalerResponse subtype serializers. Compared with the request
 * decoder, it also accepts join, error, room_closed, identity and call_state, and "list" yields
 * Members rather than List.
 */
package com.galbetra.shared.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object WSSignalerResponseSerializer :
    JsonContentPolymorphicSerializer<WSSignalerResponse>(WSSignalerResponse::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<WSSignalerResponse> {
        // Only "event" is inspected; a missing key gives null and falls through to the throwing
        // else branch.
        val type = element.jsonObject["event"]?.jsonPrimitive?.content
        // For example, {"event":"room_closed"} selects Closed and "call_state" selects State; any
        // unlisted string throws.
        return when (type) {
            "join" -> WSSignalerResponse.Join.serializer()
            "quit" -> WSSignalerResponse.Quit.serializer()
            "sdp" -> WSSignalerResponse.Sdp.serializer()
            "ice" -> WSSignalerResponse.Ice.serializer()
            "list" -> WSSignalerResponse.Members.serializer()
            "msg" -> WSSignalerResponse.CustomMessage.serializer()
            "mute" -> WSSignalerResponse.Setting.serializer()
            "error" -> WSSignalerResponse.Error.serializer()
            "room_closed" -> WSSignalerResponse.Closed.serializer()
            "identity" -> WSSignalerResponse.Identity.serializer()
            "call_state" -> WSSignalerResponse.State.serializer()
            else -> throw Exception("Unknown Module: key 'type' not found or does not matches any module type")
        }
    }
}
