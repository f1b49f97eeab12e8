/*
 * Describes one room game entry decoded from JSON by a Moshi generated adapter, and picks its host
 * and player links by region: when RegionInfo.isChinaRegion is true the plain link fields are
 * used, otherwise the Us variants.
 */
package com.melnolia.mate.live.api.model

import app.image.ImageSource
import androidx.annotation.Keep
import app.core.RegionInfo
import com.squareup.moshi.JsonClass

/**
 * File description:
 * 房间游戏 bean
 */
@Keep
@JsonClass(generateAdapter = true)
data class GameConfig(
    val title: String?,
    val imgUrl: String?,
    val gameKey: String?,
    val linkType: Int,
    val linkValue: String?,
    val linkUsValue: String?,
    val linkValuePlayer: String?,
    val linkUsValuePlayer: String?,
    val content: String?,
    val permissionCountry: String?,
    val roomStatus: Int?,
    val masterControl: Int?
) : ImageSource {

    val gameLink: String?
        get() {
            return if (RegionInfo.isChinaRegion){
                linkValue
            } else {
                linkUsValue
            }
        }

    val gameLinkPlayer: String?
        get() = if (RegionInfo.isChinaRegion) linkValuePlayer else linkUsValuePlayer

    override fun getImageUrl(): String = imgUrl.orEmpty()

    /**
     * True only for the exact, case-sensitive gameKey room_turntable; a null key gives false.
     */
    val turntable: Boolean
        get() = "room_turntable" == gameKey
}
