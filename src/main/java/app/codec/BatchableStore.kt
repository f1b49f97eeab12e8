package app.codec

import app.pritetor.store.KeyValueStore
import app.pritetor.store.LazyValue
import java.util.concurrent.Executor

/** Batch writes of a store: the puts of one editor land together, synchronously or on [Executor]. */
interface Editor {
    fun commit(clear: Boolean, extra: Map<String, LazyValue>, changedKeys: ArrayList<String>): Boolean

    fun writeAsync(
        clear: Boolean,
        extra: Map<String, LazyValue>,
        executor: Executor,
        callback: (ArrayList<String>) -> Unit
    )
}

/** The store as the SharedPreferences view uses it: reads plus whole-batch writes. */
class BatchableStore(private val store: KeyValueStore) {
    val all: Map<String, *>
        get() = store.getAll()

    fun <T> getObject(key: String, defVal: T): T = store.getObject(key, defVal)

    fun commitBatch(clearExisting: Boolean, putValues: Map<String, LazyValue>, changedKeys: ArrayList<String>) =
        store.commit(clearExisting, putValues, changedKeys)

    fun applyBatch(
        clearExisting: Boolean,
        putValues: Map<String, LazyValue>,
        executor: Executor,
        notifyChangedCallback: (ArrayList<String>) -> Unit
    ) = store.writeAsync(clearExisting, putValues, executor, notifyChangedCallback)

    override fun toString() = store.toString()
}
