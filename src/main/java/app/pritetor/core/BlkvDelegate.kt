/*
 * Declares a pluggable handler that opens a name, migrates old files into a new one, attaches a
 * context with an action listener, and clears.
 */
package app.pritetor.core

import android.content.Context
import java.util.ArrayList

interface BlkvDelegate {
    fun open(context: Context, name: String)
    fun migrate(
        context: Context,
        oldFiles: ArrayList<String>,
        newFile: String,
        multiProcess: Boolean
    )

    fun attach(
        context: Context,
        listener: (context: Context, action: String, params: ArrayList<String>) -> Unit
    )

    fun clear()
    fun getName(): String
}
