package com.blankj.utilcode.util

/** Hashes for cache file names, through utilcodex EncryptUtils. */
object a0_2 {
    /** Upper-case hex MD5 of the text. */
    @JvmStatic
    fun V(data: String?): String = EncryptUtils.encryptMD5ToString(data)
}
