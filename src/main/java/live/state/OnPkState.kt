/*
 * Immutable snapshot of a PK invite request: loading flag, invite result and error text.
 */
package live.state

import com.melnolia.mate.live.api.model.LiveInvitePkResult

data class OnPkState(
    val isLoading: Boolean = false,
    val pkInfo: LiveInvitePkResult? = null,
    val errorMsg: String? = null
)
