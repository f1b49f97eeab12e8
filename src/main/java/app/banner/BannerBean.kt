package app.banner

import com.melnolia.mate.core.base.banner.DynamicBannerView

/**
 * @property dynamicBannerView 动态展示Banner
 * @property isGlobal 是否全局
 */
data class BannerBean(
    val dynamicBannerView: DynamicBannerView,
    val isGlobal: Boolean,
)
