/*
 * Runs block inside a named systrace section and ends the section even when block throws.
 */
package app.core

import android.os.Trace

fun <T> traceSection(name: String, block: () -> T): T {
    try {
        Trace.beginSection(name)
        return block()
    } finally {
        Trace.endSection()
    }
}
