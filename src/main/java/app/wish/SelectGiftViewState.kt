/*
 * Loading flag, optional gift list and optional error details for gift selection.
 */
package app.wish

import com.melnolia.mate.live.api.model.Gift

data class SelectGiftViewState(
    val isLoading: Boolean = false,
    val giftList: List<Gift>? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
