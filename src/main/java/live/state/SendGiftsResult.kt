/*
 * Outcome of sending a quantity of one gift; isSuccess defaults to false and both error fields to
 * null.
 */
package live.state

import com.melnolia.mate.live.api.model.Gift

data class SendGiftsResult(
    val gift: Gift,
    val quantity: Int,
    val isSuccess: Boolean = false,
    val errorCode: Int? = null,
    val errorMsg: String? = null
)
