/*
 * Runs a block on a Closeable and always closes it afterwards, dropping any IOException from close
 * while passing on the block's own result or exception.
 */
package app.kit

import java.io.Closeable
import java.io.IOException

/** 执行 block 后关闭资源 */
inline fun <T : Closeable, R> T.into(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        closeQuietly(this)
    }
}

/** 关闭资源，忽略 IOException */
fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (rethrown: IOException) {
        // ignored
    }
}
