package delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A var delegate whose first value comes from [initializer] on the first read; reads and writes
 * hold [lock].
 */
open class LazyVar<T>(private val initializer: () -> T) : ReadWriteProperty<Any?, T> {
    protected val lock = Any()
    private var initialized = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        synchronized(lock) {
            if (!initialized) {
                value = initializer()
                initialized = true
            }
            return value as T
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            this.value = value
            initialized = true
        }
    }
}
