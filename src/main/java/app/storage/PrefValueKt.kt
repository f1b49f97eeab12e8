package app.storage

import android.content.Context

/**
 * Reads [key] from the app data preferences, typed by [defaultValue].
 */
fun Context.getPrefValue(key: String, defaultValue: Any?): Any? = AppDataPrefs.get(this, key, defaultValue)

fun Context.putPrefValue(key: String, value: Any?) = AppDataPrefs.put(this, key, value)
