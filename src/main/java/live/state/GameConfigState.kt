/*
 * Immutable snapshot of a game configuration fetch: loading flag, result and error text.
 */
package live.state

import com.melnolia.mate.live.api.model.GameConfigResult

data class GameConfigState(
    val isLoading: Boolean = false,
    val config: GameConfigResult? = null,
    val errorMsg: String? = null
)
