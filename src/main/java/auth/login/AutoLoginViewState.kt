/*
 * Holds the auto-login LoginState in one value, starting as Idle.
 */
package auth.login

data class AutoLoginViewState(
    val state: LoginState = LoginState.Idle,
)
