/*
 * Casts the bound receiver to LiveHostActivity and passes the rank list unchanged to showRankList.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.Rank

internal class RankChangeHandler(private val receiver: Any?) : Function1<List<Rank>, Unit> {
    override fun invoke(p1: List<Rank>) {
        LiveHostActivity.showRankList(this.receiver as LiveHostActivity, p1)
    }
}
