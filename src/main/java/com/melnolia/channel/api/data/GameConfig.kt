/*
 * Holds one game entry and picks the region-specific link and the image URL for display. The link
 * getters read RegionInfo.isChinaRegion on every call, so their result follows that flag at call
 * time; for example, when the flag is false, getGameLink returns linkUsValue.
 */
package com.melnolia.channel.api.data

import app.image.ImageSource
import androidx.annotation.Keep
import app.core.RegionInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 游戏配置数据
 */
@Keep
@JsonClass(generateAdapter = true)
data class GameConfig(

    @Json(name = "gameKey") val gameKey: String?,
    @Json(name = "imgUrl") val imgUrl: String?,
    @Json(name = "linkType") val linkType: Int?,


    @Json(name = "linkUsValue") val linkUsValue: String?,
    @Json(name = "linkUsValuePlayer") val linkUsValuePlayer: String?,
    @Json(name = "linkValue") val linkValue: String?,
    @Json(name = "linkValuePlayer") val linkValuePlayer: String?,

    @Json(name = "masterControl") val masterControl: Int?,
    @Json(name = "permissionCountry") val permissionCountry: String?,
    @Json(name = "roomStatus") val roomStatus: Int?,


    @Json(name = "sort") val sort: Int?,
    @Json(name = "title") val title: String?
) : ImageSource{

    fun getGameLink() : String?{
        // 根据app区域配置 设置接口
        return if(RegionInfo.isChinaRegion) linkValue else linkUsValue
    }

    fun getGameLinkPlayer() : String?{
        // 根据app区域配置 设置接口
        return if(RegionInfo.isChinaRegion) linkValuePlayer else linkUsValuePlayer
    }

    /**
     * A null imgUrl yields an empty string, because this override returns a non-null String.
     */
    override fun getImageUrl(): String {
        return imgUrl ?: ""
    }

    /**
     * True only for the exact key room_turntable; a null gameKey gives false.
     */
    fun getTurntable() = "room_turntable" == gameKey
}
