/*
 * Contract for log file storage: open a stream, list files by optional date, delete them.
 */
package app.logging

import java.io.File
import java.io.OutputStream

interface LogFileStore {
    fun close()

    fun openOutputStream(): OutputStream

    fun deleteFiles(files: List<File>)

    fun listFiles(date: Long?): Array<File>
}
