package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.Rank
import kotlin.jvm.internal.FunctionReference

/**
 * Passes the rank list, even when empty, straight to showRankList on the receiver activity.
 */
internal class RankChangeHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "notifyRankChanged", "notifyRankChanged(Ljava/util/List;)V", 0), Function1<List<Rank>, Unit> {
    override fun invoke(p1: List<Rank>) {
        LiveHostActivity.showRankList(this.receiver as LiveHostActivity, p1)
    }
}
