/*
 * Two environment constants, each owning a synchronized in-memory key-value cache and lazily built
 * directories under the app's files, cache and private dirs (for example
 * filesDir/foundation/prod), so data kept under one constant stays apart from the other's.
 */
package app.env

import android.content.Context
import foundation.getApplication
import java.io.File

enum class Env(private val label: String) {
    PROD("prod"),
    TEST("test");

    /**
     * Enum entries are process-wide singletons, so each cache lives as long as the process and is
     * shared by every caller.
     */
    private val cache: MutableMap<String, Any> = HashMap()
    private val filesDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(getApplication().filesDir, ROOT_DIR_NAME + File.separator + label)
    }
    private val cacheDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(getApplication().cacheDir, ROOT_DIR_NAME + File.separator + label)
    }
    private val foundationDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(getApplication().getDir(ROOT_DIR_NAME, Context.MODE_PRIVATE), label)
    }

    @Synchronized
    fun getOrCreate(key: String, creator: () -> Any): Any {
        // Creator runs only when the key is absent, and it runs while holding the lock.
        return cache.getOrPut(key, creator)
    }

    @Synchronized
    fun put(key: String, o: Any?) {
        if (o == null) {
            cache.remove(key)
            return
        }
        cache[key] = o
        return
    }

    @Synchronized
    operator fun get(key: String): Any? {
        return cache[key]
    }

    fun getLabel(): String {
        return label
    }

    fun getCacheDir2(): File {
        return cacheDir
    }

    fun getFilesDir2(): File {
        return filesDir
    }

    fun getFoundationDir2(): File {
        return foundationDir
    }

    companion object {
        const val ROOT_DIR_NAME = "foundation"
    }
}
