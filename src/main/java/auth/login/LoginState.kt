/*
 * Models auto-login progress: Idle, then LoggingIn, then either LoggedIn with the user or Failed
 * with an error code and message.
 */
package auth.login

import com.melnolia.mate.account.UserInfo

sealed class LoginState {
    object Idle : LoginState()
    object LoggingIn : LoginState()
    class LoggedIn(val loginUser: UserInfo) : LoginState()
    class Failed(val code: Int, val message: String) : LoginState()
}
