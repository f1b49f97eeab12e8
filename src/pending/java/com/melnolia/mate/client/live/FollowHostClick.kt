package com.melnolia.mate.client.live

import android.view.View
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import app.scope2.setOnThrottledClickListener

/**
 * 关注主播相关扩展函数
 */
fun LiveClientActivity.onFollowClick(binding: LayoutLiveClientActivityBinding): (View?) -> Unit = {
    binding.hostInfo.flHostFollow.setOnThrottledClickListener {
        // While isAnchorConfigRequested is true every click is dropped; otherwise isAnchorFollowed
        // picks unfollow or follow.
        if (isAnchorConfigRequested) return@setOnThrottledClickListener

        when {
            isFollowed -> {
                followViewModel.setFollowState(0, hostUserIdEx)
            }
            else -> {
                followViewModel.setFollowState(1, hostUserIdEx)
            }
        }
    }
}
