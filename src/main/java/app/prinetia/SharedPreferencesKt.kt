package app.prinetia

import android.content.Context
import android.content.SharedPreferences

/**
 * Private preferences of the given name, always opened through the application context.
 */
fun getSharedPreferences(context: Context, name: String): SharedPreferences {
    return context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
}
