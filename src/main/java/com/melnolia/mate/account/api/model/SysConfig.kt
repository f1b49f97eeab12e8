/*
 * Holds system settings read from JSON and converts two values given in seconds into milliseconds.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Keep stops code shrinking from stripping the class, and the generated Moshi adapter uses the
 * parameter defaults when those keys are absent.
 */
@Keep
@JsonClass(generateAdapter = true)
data class SysConfig(
    val ossConfig: OSSConfig?,
    val slsConfigInfo: SLSConfigInfo?,
    val offlineHeart: Long?,
    val reconnectMinTime: Long?,
    val reconnectMaxTime: Long?,
    val gameInfo: GameInfo?,
    val rankInfo: RankInfo?,
    val expInfo: ExpInfo?,
    val followPopup: FollowPopup? = null,
    val arriveTab: String? = "Home",
    val chatRoomHeartTime: Long?,
    val anchorCenterUrl: String?,
    val customerServiceUserId: String?,
    val bubbleTime: Long? = null,
    val registerInfo: RegisterInfo? = null,
    val roomContributionTabs: List<ContributionTab>? = null,
    val wishRuleUrl: String? = null,
    val fanClubRuleUrl: String? = null,
    val nobleConfigInfo: NobleConfigInfo? = null,
    val dressConfigInfo: DressConfigInfo? = null
) {
    // Seconds converted to milliseconds, 3 seconds when not configured
    val liveGuideBubbleTimer: Long = (bubbleTime ?: 3) * 1000

    /**
     * Recomputed on each read, unlike liveGuideBubbleTimer, which is fixed at construction: a null
     * offlineHeart gives 0, and 30 gives 30000.
     */
    val offlineHeartMs: Long get() {
        return (offlineHeart ?: 0) * 1000
    }
}
