/*
 * Supporter rank state: a loading flag, a nullable rank result, and an optional error code and
 * message.
 */
package app.wish

import com.melnolia.mate.live.api.model.WishSupporterRankResult

data class WishRankListViewState(
    val isLoading: Boolean = false,
    val result: WishSupporterRankResult? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
