/*
 * Pairs a download URL with an optional MD5 expected for the file.
 */
package app.download

data class DownloadInfo(
    val url: String,
    val md5: String? = null
)
