/*
 * Call statistics: a call count, call seconds and today's heat as text, each with a default value.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class StatisticsDataResult(
        //通话次数
        val numberOfCalls: Int = 0,
        //通话时长
        val secondOfCalls: Int = 0,
        //今日热度
        val todayProfit: String = "0"
)
