/*
 * SharedPreferences extension that opens other named stores and reads objects generically.
 */
package app.pritetor.core

import android.content.SharedPreferences

interface NamedPreferences : SharedPreferences {
    fun openNamed(name: String): NamedPreferences

    fun <T> getObject(key: String?, defVal: T? = null): T?
}
