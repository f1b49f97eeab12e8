/*
 * Returns a lambda that ignores its View and, when run, sets a throttled click listener on the
 * host follow button; each click reads isFollowed afresh.
 */
package com.melnolia.mate.client.live

import android.view.View
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import app.scope2.setOnThrottledClickListener

/**
 * 关注主播相关扩展函数
 */
fun LiveClientActivity.onFollowClick(binding: LayoutLiveClientActivityBinding): (View?) -> Unit = {
    binding.hostInfo.flHostFollow.setOnThrottledClickListener {
        // isFollowed picks unfollow or follow.
        when {
            isFollowed -> {
                // Sends state 0 with hostUserIdEx.
                followViewModel.setFollowState(0, hostUserIdEx)
            }
            else -> {
                followViewModel.setFollowState(1, hostUserIdEx)
            }
        }
    }
}
