/*
 * Makes a token by MD5-hashing the current time, the user id and a random salt.
 */
package token

import app.db.Md5Util
import java.security.SecureRandom

object TokenGenerator {
    private val secureRandom = SecureRandom()

    fun generateToken(userId: String): String {
        val timestamp = System.currentTimeMillis()
        val saltBytes = ByteArray(32)
        secureRandom.nextBytes(saltBytes)
        // Each of the 32 bytes becomes two hex digits, so the salt is 64 characters.
        val salt = saltBytes.joinToString("") { "%02x".format(it) }

        val rawToken = "$timestamp$userId$salt"
        return Md5Util.getMD5Str(rawToken)
    }
}
