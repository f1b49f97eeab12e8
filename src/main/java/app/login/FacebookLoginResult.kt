/*
 * Facebook login token, user id and profile fields; all nullable.
 */
package app.login

data class FacebookLoginResult(
    val token: String? = null,
    val userId: String? = null,
    val name: String? = null,
    val gender: String? = null,
    val photo: String? = null,
    val email: String? = null,
) {
}
