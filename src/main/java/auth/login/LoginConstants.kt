/*
 * Defines string keys for three login providers and four integer request codes numbered
 * consecutively from 3000 to 3003.
 */
package auth.login

object LoginConstants {
    const val googleLogin = "googleLogin"
    const val lineLogin = "lineLogin"
    const val facebookLogin = "facebookLogin"
    const val googleRequestCode = 3000
    const val lineRequestCode = 3001
    const val facebookRequestCode = 3002
    const val otherRequestCode = 3003
}
