/*
 * Resolves the path or cutPath string of a LocalMedia to a file-system path and a File, and makes
 * PNG covers for video media. pathOf and cutPathOf parse the string as a Uri and pass it to
 * uriToPath. pathFileOf and cutFileOf keep that result only when it names an existing regular
 * file. getVideoCoverFile builds on pathFileOf: it loads the file as a bitmap through Glide on the
 * IO dispatcher and writes it into the app cache directory.
 */
package app.picture

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.logging.Logger
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import foundation.getApplication
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun LocalMedia.pathOf(): String? {
    // A null path becomes an empty Uri with no scheme, so uriToPath falls through to uri.path.
    return uriToPath(Uri.parse(path ?: ""))
}

fun LocalMedia.cutPathOf(): String? {
    return uriToPath(Uri.parse(cutPath ?: ""))
}

/**
 * file: URIs return their path part, and content: URIs are looked up in MediaStore's DATA column
 * through the application's content resolver. Any other scheme, or none, returns uri.path:
 * Uri.parse("/sdcard/a.jpg") has no scheme and yields "/sdcard/a.jpg".
 */
fun uriToPath(uri: Uri): String? {
    // 本地文件路径
    val filePath: String?
    if (ContentResolver.SCHEME_FILE == uri.scheme) {
        filePath = uri.path
        return filePath
    }
    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
        //content://开头的uri
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, true)) {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            try {
                cursor = getApplication().contentResolver.query(uri, proj, null, null, null)
                // A null cursor throws here, and the catch below turns that into a null result.
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // Only the first row is read; an empty cursor is closed and the method ends with
                // null.
                if (cursor.moveToFirst()) {
                    val result = cursor.getString(column_index)
                    cursor.close()
                    return result
                }
                cursor.close()

            } catch (e: Exception) {
                cursor?.close()
                return null
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, true)) {
            return uri.path
        }
        return null
    } else {
        return uri.path
    }
}

/**
 * Only video media get a cover. Other types, and a source file that cannot be found, return null.
 * The PNG goes into the app cache dir, named from FileUtils.getFileNameNoExtension(realFile) plus ".png". The current time
 * in milliseconds is used instead when that value is null or blank. A file of the same name is
 * overwritten.
 */
suspend fun LocalMedia.getVideoCoverFile(): File? {
    if (PictureMimeType.isHasVideo(mimeType)) {
        val realFile = pathFileOf()
        if (realFile == null || !realFile.exists()) {
            return null
        }
        val realCacheName = FileUtils.getFileNameNoExtension(realFile)
        val cacheName = if (realCacheName == null || realCacheName.isBlank()) {
            System.currentTimeMillis().toString() + ".png"
        } else {
            "$realCacheName.png"
        }
        // submit().get() blocks until Glide finishes, which is why this runs on Dispatchers.IO.
        // Any failure, from decoding to writing, is logged and turned into null.
        return withContext(Dispatchers.IO) {
            return@withContext runCatching {
                val bitmap = Glide.with(getApplication()).asBitmap()
                    .load(realFile)
                    .submit()
                    .get()
                val cacheFile = File(getApplication().cacheDir, cacheName)
                FileOutputStream(cacheFile).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, fileOutputStream)
                    fileOutputStream.flush()
                }
                cacheFile
            }.onFailure {
                Logger.error("tag", "getVideoCoverFile fail", it)
            }.getOrNull()

        }
    }
    return null
}


/**
 * Returns null for a null or blank path, a missing file or a directory.
 */
fun LocalMedia.pathFileOf(): File? {
    val pathOf = pathOf()
    if (pathOf == null || pathOf.isBlank()) {
        return null
    }
    val file = File(pathOf)
    if (file.exists() && file.isFile) {
        return file
    }
    return null
}


/**
 * Works the same way as pathFileOf, but uses cutPath.
 */
fun LocalMedia.cutFileOf(): File? {
    val cutPathOf = cutPathOf()
    if (cutPathOf == null || cutPathOf.isBlank()) {
        return null
    }
    val file = File(cutPathOf)
    if (file.exists() && file.isFile) {
        return file
    }
    return null
}
