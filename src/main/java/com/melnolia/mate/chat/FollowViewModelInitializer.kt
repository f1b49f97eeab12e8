package com.melnolia.mate.chat

import com.melnolia.mate.live.follow.FollowViewModel

/**
 * Singleton factory lambda that creates a new FollowViewModel on every invocation.
 */
object FollowViewModelInitializer : () -> FollowViewModel {
    override fun invoke(): FollowViewModel {
        return FollowViewModel()
    }
}
