/*
 * Kotlin extensions for org.json and Gson: an Iterable view that walks a JSONArray lazily, and a
 * conditional accessor on JsonObject. JvmName sets the Java class name that holds these top-level
 * functions.
 */
@file:JvmName("DataTypeConvertUtilKt")

package cn.welrarex.strings.common.util

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each access builds a new view. Because of erasure, a non-JSONObject element fails with
 * ClassCastException only where the caller uses it as a JSONObject, not inside next.
 */
val JSONArray.jsonIterator: Iterable<JSONObject>
    get() = iterator()

// Elements are cast to T without checking their type
@Suppress("UNCHECKED_CAST")
fun <T> JSONArray.iterator(): Iterable<T> {
    val jsonArray = this
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> {
            return object : Iterator<T> {
                /**
                 * Each iterator keeps its own index, so one Iterable can be looped more than once.
                 * length is checked again at every step, so elements appended during the loop are
                 * still visited.
                 */
                private var index = 0
                override fun hasNext(): Boolean {
                    return index < jsonArray.length()
                }

                override fun next(): T {
                    if (!hasNext())
                        throw NoSuchElementException()
                    return jsonArray.get(index++) as T
                }
            }
        }
    }
}

/**
 * block runs whenever the key exists. A key mapped to JSON null still runs it, passing a JsonNull
 * element.
 */
fun JsonObject.getIfHas(key: String, block: (JsonElement) -> Unit) {
    if (this.has(key)) {
        block(get(key))
    }
}
