/*
 * Groups a mutable position, which defaults to zero, with optional banners and charm and rich rank
 * lists.
 */
package app.feed

import app.banner.BannerListBean
import com.melnolia.mate.home.bean.RankListBean

data class HeaderResult(
    var position: Int = 0,
    val banners: List<BannerListBean>? = null,
    val rankCharmResult: RankListBean? = null,
    val rankRichResult: RankListBean? = null
)
