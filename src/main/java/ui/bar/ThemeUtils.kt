/*
 * Keeps one lazily built instance that holds the chosen night mode and pushes it to
 * AppCompatDelegate as the process-wide default. The mode starts as follow-system.
 */
package ui.bar

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.theme.DarkModeUtils

class ThemeUtils private constructor() {
    private var mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

    /**
     * Reapplies the stored mode.
     */
    fun init(app: Application) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    /** One of AppCompatDelegate's MODE_NIGHT_* values; 1 keeps the light theme. */
    fun setMode(mode: Int) {
        // The mode is stored before it is applied, so a later init call reapplies the same choice.
        this.mode = mode
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    companion object {
        private val shared by lazy { ThemeUtils() }

        @JvmStatic
        fun getInstance(): ThemeUtils = shared

        @JvmStatic
        fun isDarkTheme(context: Context): Boolean = DarkModeUtils.isDarkModeOf(context)
    }
}
