/*
 * Provides a shared default Gson, reified parse helpers, serialization through that Gson, and
 * readable text for any value, arrays included.
 */
package app.kit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.util.Arrays

val sGlobalGson = Gson()

fun Any?.toDisplayString(): String {
    return when {
        this == null -> "null"
        // Primitive arrays print their elements, and object arrays also print any nested arrays
        // element by element.
        !this::class.java.isArray -> this.toString()
        else -> when (this) {
            is ByteArray -> Arrays.toString(this)
            is ShortArray -> Arrays.toString(this)
            is IntArray -> Arrays.toString(this)
            is LongArray -> Arrays.toString(this)
            is CharArray -> Arrays.toString(this)
            is FloatArray -> Arrays.toString(this)
            is DoubleArray -> Arrays.toString(this)
            is BooleanArray -> Arrays.toString(this)
            is Array<*> -> Arrays.deepToString(this)
            else -> this.toString()
        }
    }
}

/** 解析 JSON 的扩展函数 */
inline fun <reified T> Gson.parseJson(json: Reader): T =
    fromJson<T>(json, object : TypeToken<T>() {}.type)

/**
 * The anonymous TypeToken subclass captures T together with its type arguments, so a target such
 * as List<User> is parsed into that element type.
 */
inline fun <reified T> Gson.parseJson(json: String): T = fromJson<T>(json, object : TypeToken<T>() {}.type)

/** 序列化 JSON String 的扩展函数 */
fun Any.toJsonString(): String {
    // This uses the default Gson, which leaves out null fields, unlike the Gson in GsonHelper.
    return sGlobalGson.toJson(this)
}
