/*
 * Persists three floating-ball flags as booleans in the "settings" shared preferences, looked up
 * from the application context on every access. Each getter reads its key with its own default
 * when unset, and each setter writes through apply.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.prinetia.getSharedPreferences
import foundation.getApplication

/**
 * 悬浮球相关设置，保存在 "settings" 首选项中。
 *
 */
object FloatyBallSettings {
    private fun getSettings(context: Context): SharedPreferences {
        return getSharedPreferences(context, "settings")
    }


    var isFloatyBall: Boolean
        get() {
            val settings: SharedPreferences = getSettings(getApplication())
            // Reads true until a value has been stored.
            return settings.getBoolean("floaty_ball", true)
        }
        set(abc) {
            val settings = getSettings(getApplication())
            // apply() updates the in-memory value at once, so a following read sees it before the
            // disk write finishes.
            settings.edit().putBoolean("floaty_ball", abc).apply()
        }

    var isFloatyBallInternal: Boolean
        get() {
            val settings: SharedPreferences = getSettings(getApplication())
            return settings.getBoolean("floaty_ball_internal", true)
        }
        set(status) {
            val settings = getSettings(getApplication())
            settings.edit().putBoolean("floaty_ball_internal", status).apply()
        }

    var isShowFloatBallOpenDialog: Boolean
        get() {
            val settings: SharedPreferences = getSettings(getApplication())
            // Defaults to false, unlike the other two flags.
            return settings.getBoolean("show_floatball_opendialog", false)
        }
        set(status) {
            val settings = getSettings(getApplication())
            settings.edit().putBoolean("show_floatball_opendialog", status).apply()
        }


}
