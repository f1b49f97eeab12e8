package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FollowPopup(
    val followPopupStatus: Boolean? = null,//关注引导总开关

    val followLiveStayTime: Int? = null,//全局进入房间停留时间开始计时引导关注 单位 秒 默认180秒

    val followPopupStayTime: Int? = null,//进入房间 关注引导关注弹窗展示 时间间隔 默认5秒
    val followExitLiveStayTime: Int? = null,//进入房间 累计停留 时长 单位 秒

    val followExitPopupStatus: Boolean? = null,//关注引继续留开关，退出房间拦截弹窗
    val followExitValue: Int? = null,//退钻关注钻石引导发放 默认 1
    val followExitTotalValue: Int? = null,//每天退钻引导发放上限数量

    val followPopupStayValue: Int? = null,//关注引连续引导发放钻石  默认 1
    val followPopupStayTotalValue: Int? = null//每天关注引导发放上限数量
) {
    /**
     * Each *Ext getter falls back to a fixed default when the field was absent or null; the raw
     * field keeps exactly what was received.
     */
    val followLiveStayTimeExt get() = followLiveStayTime ?: 180
    val followPopupStayTimeExt get() = followPopupStayTime ?: 5
    val followExitLiveStayTimeExt get() = followExitLiveStayTime ?: 300
    val followExitValueExt get() = followExitValue ?: 1
    val followPopupStayValueExt get() = followPopupStayValue ?: 1

}
