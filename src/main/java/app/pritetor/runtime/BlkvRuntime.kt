package app.pritetor.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.codec.BatchableStore
import app.pritetor.core.BlkvDelegate
import app.pritetor.core.NamedPreferences
import app.pritetor.store.KeyValueStore
import com.bilibili.lib.blkv.internal.sp.DefaultMultiProcessDelegate
import java.io.File

/** Process-wide state of the stores: one SharedPreferences view per file and the multi-process delegate. */
object BlkvRuntime {
    private var context: Context? = null
    private var delegate: BlkvDelegate = DefaultMultiProcessDelegate()
    private val views = HashMap<File, BatchedSharedPreferences>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Keys another process changed in the store file [name]: listeners of that view hear of them. */
    private val listener: (Context, String, ArrayList<String>) -> Unit = { _, name, keys ->
        synchronized(this) { views.filterKeys { it.name == name }.values.toList() }.forEach { it.dispatchChanges(keys, true) }
    }

    @Synchronized
    fun open(context: Context, file: File, multiProcess: Boolean): NamedPreferences {
        if (this.context == null) {
            this.context = context.applicationContext ?: context
            delegate.attach(this.context!!, listener)
        }
        views[file]?.let { return it }
        val appContext = this.context!!
        delegate.open(context, file.name)
        val store = KeyValueStore.getOrCreate(file, multiProcess)
        val view = if (multiProcess) {
            object : BatchedSharedPreferences(appContext, BatchableStore(store)) {
                // Other processes hear of the keys this one changed.
                override fun notifyKeysChanged(keys: ArrayList<String>, post: Boolean) {
                    super.notifyKeysChanged(keys, post)
                    delegate.migrate(appContext, keys, file.name, true)
                }
            }
        } else {
            BatchedSharedPreferences(appContext, BatchableStore(store))
        }
        views[file] = view
        return view
    }

    fun getDelegate(): BlkvDelegate = delegate

    fun setDelegate(delegate: BlkvDelegate) {
        this.delegate = delegate
    }

    fun getContext(): Context? = context

    fun getListener() = listener

    fun mainHandler(): Handler = mainHandler
}
