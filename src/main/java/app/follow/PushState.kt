/*
 * Carries a push result: a success flag, an optional open flag and an error message.
 */
package app.follow

data class PushState(
    val isSuccess: Boolean = false,
    val isOpen:Boolean? = null,
    val errorMsg: String? = null
)
