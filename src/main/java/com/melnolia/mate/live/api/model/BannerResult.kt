/*
 * Moshi-decoded banner payload whose banners property turns each vos entry into a BannerListBean,
 * with missing text fields becoming empty strings.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import app.banner.BannerListBean
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BannerResult(
    val count: Int? = 0,
    val vos: List<ActiveBannerInfo>?
) {
    /**
     * Computed once, on first access; a null vos gives an empty list.
     */
    val banners: List<BannerListBean> by lazy {
        vos?.map { m ->
            BannerListBean(m.bannerImage ?: "", m.linkUrl ?: "", m.title ?: "")
        } ?: emptyList()
    }
}
