/*
 * Stores playback preferences in a private SharedPreferences file and exposes them as typed
 * properties. Every setter writes through withApply, so changes are saved asynchronously. Each
 * getter returns a default when its key is missing.
 */
package app.audio2

import android.content.Context
import android.content.SharedPreferences
import foundation.fapp

/**
 * 设置存储类
 */


object AudioSettings {
    private const val SETTINGS_NAME = "audio_setting"
    /**
     * Opened on first access, using the application context.
     */
    private val settingPrefs: SharedPreferences by lazy {
        context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
    }
    private val context: Context
        get() {
            return fapp.applicationContext
        }


    private const val KEY_PLAY_ORDER = "key_play_order"
    var playOrder: PlayOrder
        get() {
            // The order is saved by ordinal, so reordering PlayOrder changes what saved values
            // mean. A missing key gives 0, which is ListLoop, the first entry.
            val ordinal = settingPrefs.getInt(KEY_PLAY_ORDER, 0)
            // An out-of-range value such as 5 also falls back to ListLoop.
            if (ordinal < 0 || ordinal >= PlayOrder.values().size) return PlayOrder.ListLoop
            return PlayOrder.values()[ordinal]
        }
        set(value) {
            settingPrefs.withApply {
                putInt(KEY_PLAY_ORDER,value.ordinal)
            }
        }

    private const val KEY_IS_REVERSE = "key_is_Reverse"
    var isReverse: Boolean
        get() {
            return settingPrefs.getBoolean(KEY_IS_REVERSE, false)
        }
        set(value) {
            settingPrefs.withApply {
                putBoolean(KEY_IS_REVERSE, value)
            }
        }


    private const val KEY_SPEED = "key_audio_speed"
    var speed: Float
        get() {
            return settingPrefs.getFloat(KEY_SPEED, AudioConstants.SPEED_NORMAL)
        }
        set(value) {
            settingPrefs.withApply {
                putFloat(KEY_SPEED, value)
            }
        }


    private const val KEY_SPEED_APPLY_AUDIO_ID = "key_speed_apply_audio_id"
    var speedApplyAudioId: Long?
        get() {
            // A missing key gives INVALID_ID, which turns into null.
            val long =
                settingPrefs.getLong(KEY_SPEED_APPLY_AUDIO_ID, AudioConstants.INVALID_ID)
            return if (long == AudioConstants.INVALID_ID) null else long
        }
        set(value) {
            // Assigning null removes the key. Note that saving -1 also reads back as null.
            value?.let {
                settingPrefs.withApply {
                    putLong(KEY_SPEED_APPLY_AUDIO_ID, it)
                }
            } ?: settingPrefs.withApply {
                remove(KEY_SPEED_APPLY_AUDIO_ID)
            }
        }

    // Opens an editor, applies the block to it and commits asynchronously
    private fun SharedPreferences.withApply(block: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        editor.block()
        editor.apply()
    }

}
