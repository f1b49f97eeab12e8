package com.melnolia.mate.host.live

import com.melnolia.mate.host.bean.StatisticsDataResult
import kotlin.jvm.internal.FunctionReference

/**
 * Bound one-argument reference to refreshIncome. It casts the receiver to LiveHostActivity and
 * passes non-null statistics to handleStatistics.
 */
internal class IncomeRefreshHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "refreshIncome", "refreshIncome(Lcom/melnolia/mate/host/bean/StatisticsDataResult;)V", 0), Function1<StatisticsDataResult, Unit> {
    override fun invoke(p1: StatisticsDataResult) {
        LiveHostActivity.handleStatistics(this.receiver as LiveHostActivity, p1)
    }
}
