// Stand-in for Cloud Firestore (Google's servers behind Play services): a collection's documents
// are read from the JSON file named by the setting `firestore.data.file` (an array of objects, or
// an object whose members name collections), delivered to snapshot listeners on the main thread
// and mapped onto classes by toObjects. No file: an empty collection.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.io.File
import java.lang.reflect.Modifier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.doubleOrNull

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference {
        require(collectionPath.isNotBlank() && collectionPath.trim('/').split('/').size % 2 == 1) {
            "Invalid collection reference. Collection references must have an odd number of segments: $collectionPath"
        }
        return CollectionReference(collectionPath.trim('/'))
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }
        /**
         * Needs no FirebaseApp; the Firestore library's getInstance() throws IllegalStateException
         * when the default FirebaseApp has not been initialized.
         */
        @JvmStatic fun getInstance() = shared
    }
}

class FirebaseFirestoreException(message: String, cause: Throwable? = null) : Exception(message, cause)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class CollectionReference internal constructor(val path: String) {
    /**
     * Delivers one snapshot and nothing after it, even if the file changes. Firestore keeps a
     * listener live and sends a new snapshot on each change until remove().
     */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val active = java.util.concurrent.atomic.AtomicBoolean(true)
        Handler(Looper.getMainLooper()).post {
            if (!active.get()) return@post
            val snapshot = try { QuerySnapshot(read()) } catch (e: Exception) {
                active.set(false)
                return@post listener.onEvent(null, FirebaseFirestoreException("Unable to read collection $path: ${e.message}", e))
            }
            listener.onEvent(snapshot, null)
        }
        return ListenerRegistration { active.set(false) }
    }

    private fun read(): List<JsonObject> {
        val file = System.getProperty("firestore.data.file")?.let(::File)?.takeIf { it.isFile } ?: return emptyList()
        val root = Json.parseToJsonElement(file.readText())
        val docs = if (root is JsonObject) root[path] ?: JsonArray(emptyList()) else root
        return (docs as JsonArray).map { it as JsonObject }
    }
}

class QuerySnapshot internal constructor(private val docs: List<JsonObject>) {
    fun <T> toObjects(clazz: Class<T>): List<T> = docs.map { toObject(it, clazz) }

    private fun <T> toObject(doc: JsonObject, clazz: Class<T>): T {
        val obj = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((key, value) in doc) {
            val setter = clazz.methods.firstOrNull { it.name == "set" + key.replaceFirstChar { c -> c.uppercase() } && it.parameterCount == 1 }
            if (setter != null) { convert(value, setter.parameterTypes[0])?.let { setter.invoke(obj, it) }; continue }
            val field = generateSequence<Class<*>>(clazz) { it.superclass }
                .firstNotNullOfOrNull { c -> c.declaredFields.firstOrNull { it.name == key && !Modifier.isStatic(it.modifiers) } } ?: continue
            val v = convert(value, field.type)
            if (v != null || !field.type.isPrimitive) field.apply { isAccessible = true }.set(obj, v)
        }
        return obj
    }

    private fun convert(v: JsonElement, type: Class<*>): Any? = when {
        v is JsonNull -> null
        v !is JsonPrimitive -> plain(v)
        type == String::class.java -> v.content
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> v.long
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> v.int
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> v.double
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> v.double.toFloat()
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> v.boolean
        else -> plain(v)
    }

    private fun plain(v: JsonElement): Any? = when (v) {
        is JsonNull -> null
        is JsonObject -> v.mapValues { plain(it.value) }
        is JsonArray -> v.map { plain(it) }
        is JsonPrimitive -> if (v.isString) v.content else v.booleanOrNull ?: v.longOrNull ?: v.doubleOrNull
    }
}
