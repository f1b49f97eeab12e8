/*
 * Opens a File or a path string as a FileStore through FileMapping.open, passing the absolute path
 * and the read-only flag.
 */
package app.pritetor.core

import app.pritetor.file.FileMapping
import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun File.openFile(readOnly: Boolean = false): FileStore =
    FileMapping.open(absolutePath, readOnly)

@Throws(IOException::class)
fun String.openPath(readOnly: Boolean = false): FileStore =
    FileMapping.open(this, readOnly)
