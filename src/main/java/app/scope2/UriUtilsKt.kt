/*
 * Extensions that add or overwrite Uri query parameters, check URL schemes and Intent flags, and
 * convert Uris to files.
 */
package app.scope2

import android.content.Intent
import android.net.Uri
import androidx.core.net.toFile
import java.io.File

fun Uri.appendQueryParamIfAbsent(key: String, value: String?): Uri {
    val builder = buildUpon()
    // An existing value for the key is kept, never replaced.
    if (getQueryParameter(key) == null) {
        builder.appendQueryParameter(key, value)
    }
    return builder.build()
}

fun Uri.appendQueryParams(params: Map<String, String>): Uri {
    val builder = buildUpon()
    for ((key, value) in params) {
        if (getQueryParameter(key) == null) {
            builder.appendQueryParameter(key, value)
        }
    }
    return builder.build()
}

fun String.isHttpUrl(): Boolean {
    return this.startsWith("http:", true) || this.startsWith("https:", true)
}

fun Uri.replaceQueryParam(key: String, value: String?): Uri {
    val map = linkedMapOf<String, String?>()
    // Repeated keys collapse to the first value, and the linked map keeps their order: ?a=1&b=2
    // with b=3 gives ?a=1&b=3, while a new key goes last.
    for (oldKey in queryParameterNames) {
        map[oldKey] = getQueryParameter(oldKey)
    }
    map[key] = value
    val builder = buildUpon()
    builder.clearQuery()
    for ((k, v) in map) {
        builder.appendQueryParameter(k, v)
    }
    return builder.build()
}

fun Uri.replaceQueryParams(params: Map<String, String>): Uri {
    val map = linkedMapOf<String, String?>()
    for (oldKey in queryParameterNames) {
        map[oldKey] = getQueryParameter(oldKey)
    }
    for ((k, v) in params) {
        map[k] = v
    }
    val builder = buildUpon()
    builder.clearQuery()
    for ((k, v) in map) {
        builder.appendQueryParameter(k, v)
    }
    return builder.build()
}

/**
 * toFile throws for Uris that aren't file Uris; those give null instead.
 */
fun Uri.toFileOrNull(): File? {
    try {
        return toFile()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * True only when every bit of flags is set; a mask of 0x3 needs both bits.
 */
fun Intent.hasFlag(flags: Int) = (this.flags and flags) == flags

/**
 * True for a null Uri or one whose string form is empty.
 */
fun Uri?.isNullOrEmpty() = this?.toString().isNullOrEmpty()
