/*
 * Gift wall result: success with nullable typed data, or failure with optional ApiErrorInfo.
 */
package app.wish

import app.apierror.ApiErrorInfo

sealed class GiftWallState {
    data class GiftWallSuccess<out T>(val data: T?) : GiftWallState()
    data class GiftWallFailure(val err: ApiErrorInfo? = null) : GiftWallState()
}
