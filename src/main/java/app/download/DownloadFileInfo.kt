/*
 * Holds a download's source URL, its target file and an optional expected MD5.
 */
package app.download

import java.io.File

data class DownloadFileInfo(
    val url: String,
    val file: File,
    val md5: String? = null
)
