/*
 * Builds one shared Moshi lazily with three custom adapters, and offers top-level reified fromJson
 * and toJson functions that log failures and return null; MoshiHelper exposes the same instance.
 */
package app.common

import app.logging.Logger
import com.melnolia.mate.base.utils.adapter.GenderAdapter
import com.melnolia.mate.base.utils.adapter.LiveRoleAdapter
import com.melnolia.mate.base.utils.adapter.LiveRolePermissionAdapter
import com.squareup.moshi.Moshi

private val moshiLazy = lazy {
    Moshi.Builder()
        .add(GenderAdapter())
        .add(LiveRoleAdapter())
        .add(LiveRolePermissionAdapter())
        .build()
}

val moshi: Moshi by moshiLazy

inline fun <reified T> fromJson(json: String?): T? {
    try {
        if (json.isNullOrEmpty() || json.isBlank()) return null

        // The adapter is looked up by the raw class of T, so the type arguments of T play no part
        // in the lookup.
        val jsonAdapter = moshi.adapter(T::class.java)

        return jsonAdapter.fromJson(json)
    } catch (e: Exception) {
        Logger.error("JsonUtil", "fromJson parse failed!!!", e)
        return null
    }
}

inline fun <reified T> toJson(value: T?): String? {
    return try {
        val jsonAdapter = moshi.adapter(T::class.java)
        jsonAdapter.toJson(value)
    } catch (e: Exception) {
        Logger.error("JsonUtil", "toJson parse failed!!!", e)
        null
    }
}

/** The shared Moshi above, called as MoshiHelper.moshi or MoshiHelper.getMoshi(). */
object MoshiHelper {
    /**
     * Renaming the getter stops it from clashing on the JVM with getMoshi(), which would otherwise
     * have the same signature.
     */
    @get:JvmName("moshi")
    val moshi: Moshi get() = app.common.moshi

    fun getMoshi(): Moshi = app.common.moshi
}
