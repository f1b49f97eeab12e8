/*
 * Holds a channel name, a String-to-Int contribution map and per-key lists of VIP seat entries;
 * every field defaults to null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LivePkContributionBean(
  val channelName: String? = null,
  val contributionMap: MutableMap<String, Int>? = null,
  val vipSeats: Map<String, MutableList<LivePkContributionVipSeats>?>? = null,

  )
