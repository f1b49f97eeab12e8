/*
 * Checks a file against an expected MD5 and deletes files that fail the check or are no longer
 * wanted. validateFile and deleteFile hold the same lock while checking or deleting, so those two
 * calls never delete at the same time across threads.
 */
package app.download

import androidx.annotation.WorkerThread
import com.blankj.utilcode.util.FileUtils
import java.io.File

/**
 * 文件校验工具类
 */
internal object FileVerifier {
    private val lock = Any()

    /**
     * 检验文件的md5值
     * @param file 需要验证的文件
     * @param md5 文件的md5
     * @return 是否正确
     */
    @WorkerThread
    fun verifyMd5(file: File?, md5: String): Boolean {
        // A null or missing file gives false, and the hex comparison ignores case.
        return file?.exists() == true && md5.equals(FileUtils.getFileMD5ToString(file), true)
    }

    /**
     * 验证文件是否完整
     * @param file 需要验证的文件
     * @param md5 文件的md5
     * @return 文件
     */
    @WorkerThread
    fun validateFile(file: File?, md5: String?): File? {
        if (file?.exists() != true) {
            return null
        }
        synchronized(lock) {
            // A null or blank md5 skips the check, so any existing file is returned as it is.
            if (!md5.isNullOrBlank() && !verifyMd5(file, md5)) {
                FileUtils.delete(file)
                return null
            }
        }
        return file
    }

    @WorkerThread
    fun deleteFile(file: File?) {
        if (file?.exists() != true) {
            return
        }
        synchronized(lock) {
            FileUtils.delete(file)
        }
    }
}
