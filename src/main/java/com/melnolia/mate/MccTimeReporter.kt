/*
 * Records the elapsed time that MccConfig passes in as an init_mcc_time statistics event.
 */
package com.melnolia.mate

import com.aldavia.boba.log.statistics.StatisticsCenter

internal object MccTimeReporter : (Long) -> Unit {

    override fun invoke(elapsedTime: Long) {
        StatisticsCenter.addEvent("init_mcc_time", mapOf("elapsedTime" to elapsedTime))
    }
}
