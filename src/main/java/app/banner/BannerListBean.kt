/*
 * Banner list entry that hands its image URL to ImageSource consumers.
 */
package app.banner

import app.image.ImageSource

data class BannerListBean(
    val imgUrl: String,
    val jumpUrl: String,
    val title: String
) : ImageSource {
    override fun getImageUrl(): String = imgUrl
}
