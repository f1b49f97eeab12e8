/*
 * Runs one process-wide countdown to a wish list's refresh time, publishing the remaining
 * milliseconds each second through a shared LiveData and calling a refresh callback. Every start
 * first cancels any previous job and clears the LiveData. An empty list or a past refresh time
 * only cancels. The job runs in the owner's lifecycleScope, so it stops when that owner is
 * destroyed.
 */
package app.wish

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.logging.Logger
import com.melnolia.mate.live.wish.model.WishListData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object WishTimerHelper {
    const val TAG = "tag_wish"

    private var refreshJob: Job? = null
    private val remainingTimeLiveData = MutableLiveData<Long?>(null)

    fun getRemainingTimeLiveData(): MutableLiveData<Long?> {
        return remainingTimeLiveData
    }

    /**
     * 启动倒计时
     */
    fun startRefreshWishListTimer(
        lifecycleOwner: LifecycleOwner,
        wishListData: WishListData?,
        refreshWishList: (() -> Unit)? = null
    ) {
        if (wishListData == null || wishListData.notEmptyItems.isEmpty()) {
            Logger.w(TAG, "startRefreshWishListTimer cancel: wish list is empty, wishListData=$wishListData")
            cancelRefreshTimer()
            return
        }
        val refreshTimeMs = wishListData.refreshTimeMs
        val isExpired = refreshTimeMs <= System.currentTimeMillis()
        if (isExpired) {
            Logger.w(TAG, "startRefreshWishListTimer cancel: refresh time invalid, wishListData=$wishListData")
            cancelRefreshTimer()
            return
        }
        Logger.d(TAG, "startRefreshWishListTimer start: wishListData=$wishListData")
        cancelRefreshTimer()
        refreshJob = lifecycleOwner.lifecycleScope.launch {
            var remainingTimeMs = refreshTimeMs - System.currentTimeMillis()
            // Records whether the countdown began within the last 30 minutes (1,800,000 ms). If it
            // did not, the callback fires on every one-second tick once that threshold is crossed.
            val isShowTimerWhenStart = remainingTimeMs <= 30 * 60 * 1000
            Logger.d(TAG, "isShowTimerWhenStart=$isShowTimerWhenStart")
            while (remainingTimeMs > 0) {
                remainingTimeLiveData.value = remainingTimeMs
                delay(1000)
                // Recomputed from the wall clock rather than decremented, so drift from delay does
                // not accumulate.
                remainingTimeMs = refreshTimeMs - System.currentTimeMillis()
                if (!isShowTimerWhenStart && remainingTimeMs <= 30 * 60 * 1000) {
                    Logger.d(TAG, "refreshWishList: remainingTimeMs<=1800000")
                    refreshWishList?.invoke()
                }
            }
            Logger.d(TAG, "refreshWishList: timer end")
            // Called once more when time runs out, even if the 30-minute refresh already fired.
            refreshWishList?.invoke()
        }
    }

    /**
     * 不会下次心愿单，仅取消定时器
     */
    fun cancelRefreshTimer() {
        Logger.d(TAG, "cancelRefreshWishListTimer")
        // setValue must be called on the main thread.
        remainingTimeLiveData.value = null
        refreshJob?.cancel()
        refreshJob = null
    }
}
