/*
 * Provides the SharedPreferences interface on top of a BatchableStore. openNamed copies an Android
 * preferences file into the store once, guarded by a hidden flag key that getAll later filters
 * out. String sets are kept as arrays and read back as Lists or Sets. Edits collect in a
 * BatchedEditor and reach the store either on a shared single-thread executor through apply or
 * synchronously through commit. Change listeners are always invoked on the main looper, and each
 * call uses a snapshot of the list.
 */
package app.pritetor.runtime

import android.content.Context
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Looper
import app.pritetor.core.NamedPreferences
import app.pritetor.store.LazyValue
import app.codec.BatchableStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class BatchedSharedPreferences(
    val context: Context,
    val batchable: BatchableStore,
) : NamedPreferences {

    private val listeners = ArrayList<OnSharedPreferenceChangeListener>()

    override fun openNamed(name: String): NamedPreferences {
        // For name "settings" this gives "__compat_android_sp:settings__".
        val isCompatMigrated = compatKeyPrefix.prefixKey(name)
        // Comparing by identity to the sentinel tells "flag never written" apart from any value
        // that is stored.
        if (batchable.getObject(isCompatMigrated, sentinel) === sentinel) {
            @Suppress("UNCHECKED_CAST")
            val old = context.getSharedPreferences(name, Context.MODE_PRIVATE).all as MutableMap<String, Any?>
            // The flag travels in the same batch as the copied values, so the next call skips the
            // copy.
            old[isCompatMigrated] = true

            val putValues =
                old.mapValues {
                    it.value.let { value ->
                        (if (value is Set<*>) {
                            // Always turn sets into string arrays
                            LazyValue.ofValue(value.map { it.toString() }.toTypedArray())
                        } else {
                            LazyValue.ofValue(value)
                        })
                    }
                }

            // The old file is left in place, and this same instance is returned, so every migrated
            // name lands in the one shared store.
            batchable.commitBatch(
                clearExisting = false,
                putValues = putValues,
                changedKeys = ArrayList()
            )
        }
        return this
    }

    override fun getAll(): Map<String, *> {
        @Suppress("UNCHECKED_CAST")
        val items = batchable.all as MutableMap<String, Any?>
        val it = items.iterator()

        while (it.hasNext()) {
            val entry = it.next()
            // Every key with the prefix, not only the one for a given name, is removed.
            if (entry.key.startsWith(compatKeyPrefix)) {
                // Hide the compat migration flags from callers
                it.remove()
            } else {
                entry.value.let { value ->
                    if (value is Array<*>) {
                        // Stored arrays, mostly from string sets, are returned as Lists, matching
                        // what getObject returns.
                        entry.setValue(value.asList())
                    }
                }
            }
        }
        return items
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getObject(
        key: String?,
        defVal: T?
    ): T? {
        // A null key returns defVal without touching the store.
        var obj: Any? = batchable.getObject(key ?: return defVal, sentinel)

        if (obj === sentinel) {
            obj = null
        } else if (obj is Array<*>) {
            obj = obj.asList()
        }
        // Both a missing key and a stored null fall back to defVal.
        return (obj ?: defVal) as T?
    }

    override fun contains(key: String?): Boolean {
        // Because a stored null also resolves to the sentinel here, a key whose value is null
        // counts as absent.
        return key != null && getObject(key, sentinel) != sentinel
    }

    override fun edit(): Editor = BatchedEditor()

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return getObject(key, defValue)!!
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        // Numbers convert on read, so a stored Float 2.7 read through getInt returns 2.
        return getObject<Number>(key, defValue)!!.toFloat()
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return getObject<Number>(key, defValue)!!.toInt()
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return getObject<Number>(key, defValue)!!.toLong()
    }

    override fun getString(key: String?, defValue: String?): String? {
        return getObject(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: Set<String?>?): Set<String?>? {
        val value = getObject<Any>(key, defValues)
        @Suppress("UNCHECKED_CAST")
        return if (value is List<*>) (value as List<String?>).toSet() else value as Set<String?>?
    }

    override fun registerOnSharedPreferenceChangeListener(
        listener: OnSharedPreferenceChangeListener?,
    ) = synchronized(listeners) {
        // A null listener throws IllegalArgumentException instead of being stored.
        listeners.add(requireNotNull(listener))
        // This makes the function return Unit instead of the Boolean from add.
        Unit
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: OnSharedPreferenceChangeListener?,
    ) = synchronized(listeners) {
        listeners.remove(listener)
        Unit
    }

    fun dispatchChanges(
        keys: ArrayList<String>,
        post: Boolean,
        ls: Array<OnSharedPreferenceChangeListener>? = null
    ) {
        // The listener array is copied at the first call, so a listener added while a post is
        // pending is not called for these keys.
        val targetListeners = ls ?: synchronized(listeners) { listeners.toTypedArray() }
        if (post || Looper.myLooper() != Looper.getMainLooper()) {
            // The repost passes post=false and the snapshot, so on the main thread it takes the
            // direct branch.
            BlkvRuntime.mainHandler().post { dispatchChanges(keys, false, targetListeners) }
        } else {
            targetListeners.forEach { listener ->
                keys.forEach { key ->
                    listener.onSharedPreferenceChanged(this@BatchedSharedPreferences, key)
                }
            }
        }
    }

    open fun notifyKeysChanged(keys: ArrayList<String>, post: Boolean) = dispatchChanges(keys, post)

    inner class BatchedEditor : Editor {

        // Removals are kept here as null values, so the store receives them in the same batch as
        // puts.
        private val pending = HashMap<String, LazyValue>()
        private var cleared = false

        @Synchronized
        private fun putValue(
            key: String?,
            value: Any?,
        ): Editor {
            if (key != null) {
                pending[key] = LazyValue.ofValue(value)
            }
            return this@BatchedEditor
        }

        @Synchronized
        override fun apply() {
            // Pending puts and the clear flag are copied and reset before the store call, so edits
            // made after apply go into a fresh batch.
            val values = HashMap(pending)
            val clear = cleared
            pending.clear()
            cleared = false
            batchable.applyBatch(
                clearExisting = clear,
                putValues = values,
                executor = executor,
                notifyChangedCallback = { keys -> notifyKeysChanged(keys, true) }
            )
        }

        @Synchronized
        override fun commit(): Boolean {
            val changed = ArrayList<String>()
            // The store fills changed with the affected keys during the commit.
            val result = batchable.commitBatch(cleared, pending, changed)
            // Committed puts and the clear flag are not applied again by a later apply or commit.
            pending.clear()
            cleared = false
            if (result && changed.isNotEmpty()) {
                // Passing post=false still reposts when commit runs off the main thread.
                notifyKeysChanged(changed, false)
            }
            return result
        }

        override fun putStringSet(key: String?, values: Set<String>?): Editor {
            // Sets are stored as arrays, the same form used during migration.
            return putValue(key, values?.toTypedArray())
        }

        override fun clear(): Editor {
            cleared = true
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): Editor {
            return putValue(key, value)
        }

        override fun putFloat(key: String?, value: Float): Editor {
            return putValue(key, value)
        }

        override fun putInt(key: String?, value: Int): Editor {
            return putValue(key, value)
        }

        override fun putLong(key: String?, value: Long): Editor {
            return putValue(key, value)
        }

        override fun putString(key: String?, value: String?): Editor {
            return putValue(key, value)
        }

        override fun remove(key: String?): Editor {
            return putValue(key, null)
        }
    }

    override fun toString(): String {
        return "BatchedSpImpl(raw=$batchable, listeners=$listeners)"
    }

    private companion object {
        const val compatKeyPrefix = "__compat_android_sp:"

        /**
         * Holds a single thread named "BLSP".
         */
        val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Executors.defaultThreadFactory().newThread(runnable).apply {
                name = "BLSP"
            }
        }
        /**
         * A private identity marker that stored data cannot equal.
         */
        val sentinel = Any()
    }
}
