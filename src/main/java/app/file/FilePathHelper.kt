/*
 * Turns a Uri into a filesystem path and reads an asset file into one string. For content Uris
 * resolvePath queries the content resolver for the media DATA column; other schemes fall back to
 * the Uri's own path. readAssetText joins the asset's lines and swallows I/O errors.
 */
package app.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Objects

object FilePathHelper {
    fun resolvePath(context: Context, uri: Uri): String? {
        val scheme = uri.scheme
        if ("file" == scheme) {
            return uri.path
        } else if ("content" == scheme) {
            // use content provider
            if (ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
                val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
                try {
                    // A null cursor becomes an exception here, which the catch below turns into a
                    // null result.
                    val cursor = Objects.requireNonNull(
                        context.contentResolver.query(
                            uri,
                            filePathColumn,
                            null,
                            null,
                            null
                        )
                    )
                    cursor.use {
                        val columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0])
                        // An empty result set falls through to the null return below.
                        if (cursor.moveToFirst()) {
                            return cursor.getString(columnIndex)
                        }
                    }
                } catch (e: Exception) {
                    return null
                }
            } else if (ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
                return uri.path
            }

            return null
        }
        // Schemes other than file and content, including a missing scheme, get the Uri path, which
        // may itself be null.
        return uri.path
    }

    fun readAssetText(context: Context, fileName: String): String {
        val result = StringBuilder()
        try {
            val assets = context.assets
            val inputStream: InputStream = assets.open(fileName)
            val isr = InputStreamReader(inputStream)
            val br = BufferedReader(isr)
            var line: String?
            br.use {
                // Line terminators are dropped, so lines a and b come back as ab with no
                // separator.
                while (br.readLine().also { line = it } != null) {
                    result.append(line)
                }
            }
        } catch (e: IOException) {
            // A missing asset yields an empty string; an error partway through returns whatever
            // was read before it.
            e.printStackTrace()
        }
        return result.toString()
    }
}
