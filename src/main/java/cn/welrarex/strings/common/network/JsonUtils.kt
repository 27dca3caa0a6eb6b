/*
 * Wraps one shared Gson whose serialization skips every field annotated with Ignore. It turns
 * objects into JSON text, into an org.json JSONObject by serializing and then reparsing, and turns
 * text back into a given class.
 */
package cn.welrarex.strings.common.network

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.json.JSONObject

object JsonUtils {

    val gson: Gson = GsonBuilder()
        .addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // The exclusion is registered for serialization only, so fromJson still fills
                // Ignore fields that appear in the input.
                val annotation = f?.getAnnotation(Ignore::class.java)
                if (annotation != null) {
                    return true
                }
                return false
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create()


    fun toJson(source: Any): String {
        return gson.toJson(source)
    }

    fun toJSONObject(source: Any): JSONObject {
        return JSONObject(toJson(source))
    }

    fun <T> fromJson(source: String, classOfT: Class<T>): T {
        return gson.fromJson(source, classOfT)
    }

}
