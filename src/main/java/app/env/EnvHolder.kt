/*
 * Keeps the process-wide current Env, read lazily from shared preferences where a nonzero stored
 * int means TEST, and publishes changes. Assigning current saves the ordinal and emits on the
 * subject; preference changes made elsewhere are re-read and assigned to current again.
 */
package app.env

import android.content.SharedPreferences
import delegate.LazyVar
import foundation.getPreferences
import kotlin.reflect.KProperty
import rx.Observable
import rx.subjects.PublishSubject

object EnvHolder {
    class EnvProperty(initialValue: () -> Env) : LazyVar<Env>(initialValue) {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Env) {
            synchronized(lock) {
                // This check ends the round trip: saving fires EnvPreferenceListener, which
                // assigns the same value back and so does nothing.
                if (getValue(thisRef, property) != value) {
                    super.setValue(thisRef, property, value)
                    getPreferences().edit().putInt(ENV_KEY, value.ordinal).apply()
                    subject.onNext(value)
                }
            }
        }
    }

    object EnvPreferenceListener : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            if (ENV_KEY == key) {
                current = provider().invoke()
            }
        }
    }

    object DefaultEnvProvider : () -> Env {
        override fun invoke(): Env {
            return if (getPreferences().getInt(ENV_KEY, 0) != 0) Env.TEST else Env.PROD
        }
    }

    const val ENV_KEY = "foundation:env"
    private val subject: PublishSubject<Env> = PublishSubject.create<Env>()

    @JvmStatic
    var current: Env by EnvProperty(provider())

    @JvmStatic
    fun observe(): Observable<Env> {
        // The subject is hot, so observers see only later changes, never the value current held
        // when they subscribed.
        return subject.serialize()
    }

    fun provider(): () -> Env {
        return DefaultEnvProvider
    }

    init {
        getPreferences().registerOnSharedPreferenceChangeListener(EnvPreferenceListener)
    }
}
