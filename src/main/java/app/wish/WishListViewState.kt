/*
 * Wish list screen state; the defaults mean not loading, with no data and no error.
 */
package app.wish

import com.melnolia.mate.live.wish.model.WishListData

data class WishListViewState(
    val isLoading: Boolean = false,
    val wishListData: WishListData? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
