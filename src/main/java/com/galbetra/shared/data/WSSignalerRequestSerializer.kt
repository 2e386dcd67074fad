/*
 * Lets requests be decoded without knowing their kind in advance: the JSON object's "event" string
 * is read first, and the matching WSSignalerRequest subtype serializer then decodes the whole
 * object.
 */
package com.galbetra.shared.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object WSSignalerRequestSerializer :
    JsonContentPolymorphicSerializer<WSSignalerRequest>(WSSignalerRequest::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<WSSignalerRequest> {
        // A missing "event" key yields null here, which reaches the else branch and throws;
        // jsonObject itself throws if the element is not a JSON object.
        val type = element.jsonObject["event"]?.jsonPrimitive?.content
        // Event names do not always echo the subtype: {"event":"mute"} decodes as Setting and
        // "msg" as CustomMessage.
        return when (type) {
            "quit" -> WSSignalerRequest.Quit.serializer()
            "sdp" -> WSSignalerRequest.Sdp.serializer()
            "ice" -> WSSignalerRequest.Ice.serializer()
            "list" -> WSSignalerRequest.List.serializer()
            "msg" -> WSSignalerRequest.CustomMessage.serializer()
            "mute" -> WSSignalerRequest.Setting.serializer()
            else -> throw Exception("Unknown Module: key 'type' not found or does not matches any module type")
        }
    }
}
