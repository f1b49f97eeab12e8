/*
 * Holds one lazily built Gson that writes null fields and leaves HTML characters unescaped, and
 * wraps it so that null or empty input, and any parse or write failure, gives null instead of
 * throwing.
 */
package app.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHelper {
    private val gsonLazy: Lazy<Gson> = lazy {
        GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .create()
    }

    val gson: Gson by gsonLazy

    fun <T> fromJson(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toJson(src: Any?): String? {
        return try {
            gson.toJson(src)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
