package com.melnolia.mate.host.live

import com.melnolia.mate.host.bean.StatisticsDataResult

/**
 * Bound one-argument reference to refreshIncome. It casts the receiver to LiveHostActivity and
 * passes non-null statistics to refreshIncome.
 */
internal class IncomeRefreshHandler(private val receiver: Any?) : Function1<StatisticsDataResult, Unit> {
    override fun invoke(p1: StatisticsDataResult) {
        LiveHostActivity.refreshIncome(this.receiver as LiveHostActivity, p1)
    }
}
