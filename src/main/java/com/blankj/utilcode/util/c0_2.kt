package com.blankj.utilcode.util

import java.io.File

/** File helpers, through utilcodex FileUtils. */
object c0_2 {
    /** Deletes a file or a directory with its content. */
    @JvmStatic
    fun o(file: File?): Boolean = FileUtils.delete(file)

    /** Upper-case hex MD5 of the file's bytes. */
    @JvmStatic
    fun P(file: File?): String = FileUtils.getFileMD5ToString(file)

    /** Empties a directory and keeps it. */
    @JvmStatic
    fun q(dir: File?): Boolean = FileUtils.deleteAllInDir(dir)

    /** The file's name without its extension. */
    @JvmStatic
    fun T(file: File?): String = FileUtils.getFileNameNoExtension(file)
}
