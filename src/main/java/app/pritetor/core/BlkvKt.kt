package app.pritetor.core

import android.content.Context
import app.pritetor.runtime.BlkvRuntime
import app.pritetor.store.KeyValueStore
import java.io.File

/**
 * Open a named `Blkv` stored in the app's `blkv` directory
 *
 * @param name the file name, must not contain a path separator
 * @param multiProcess whether `Blkv` will be used in multiple processes on the same file
 * @param deprecatedSize ignored
 */
fun Context.openNamed(
    name: String,
    multiProcess: Boolean = false,
    deprecatedSize: Int = 0
): NamedPreferences {
    // Rejecting separators keeps the file inside the app's private blkv directory.
    val path = checkName(name)
    return openBlkv(File(getDir("blkv", Context.MODE_PRIVATE), "$path.blkv"), multiProcess)
}

/**
 * Open a `Blkv` backed by [file]; [deprecatedSize] is ignored
 */
fun Context.openBlkv(
    file: File,
    multiProcess: Boolean = false,
    deprecatedSize: Int = 0
): NamedPreferences = BlkvRuntime.open(this, file, multiProcess)

fun Context.openRaw(
    name: String,
    multiProcess: Boolean = false,
    initialSize: Int = MappedBuffer.pageSize
): PreferenceStore {
    val path = checkName(name)
    // The .raw_kv suffix keeps raw stores apart from .blkv files with the same name in the same
    // directory.
    return File(getDir("blkv", Context.MODE_PRIVATE), "$path.raw_kv").openStore(
        multiProcess,
        initialSize
    )
}

private fun checkName(name: String): String {
    require(name.indexOf(File.separatorChar) < 0) { "File $name contains a path separator" }
    return name
}


/**
 * Set a global delegate for `Blkv` library
 * The method is not thread safe
 */
fun setDelegate(delegate: BlkvDelegate) {
    // The old delegate is cleared before it is replaced.
    BlkvRuntime.getDelegate().clear()
    BlkvRuntime.setDelegate(delegate)
    // Re-attaching only happens when the runtime already holds a context; otherwise the new
    // delegate is stored unattached.
    BlkvRuntime.getContext()?.run {
        BlkvRuntime.getDelegate().attach(this, BlkvRuntime.getListener())
    }
}

fun getDelegate(): BlkvDelegate = BlkvRuntime.getDelegate()

private var logHandler: ((String) -> Unit)? = null

fun setLogHandler(handler: ((String) -> Unit)?) {
    logHandler = handler
}

fun getLogHandler() = logHandler

fun File.openStore(
    multiProcess: Boolean = false,
    initialSize: Int = MappedBuffer.pageSize
): PreferenceStore = KeyValueStore.getOrCreate(this, multiProcess, initialSize)
