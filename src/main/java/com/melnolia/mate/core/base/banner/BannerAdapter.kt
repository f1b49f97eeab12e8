/*
 * Banner pager adapter that loads each item's image URL into the iv ImageView of item_banner and
 * shows a placeholder drawable until the image loads. The constructor value picks the requested
 * image size for every page.
 */
package com.melnolia.mate.core.base.banner

import android.widget.ImageView
import app.banner.BannerListBean
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.core.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerAdapter(val imageSize: Int) : BaseBannerAdapter<BannerListBean?>() {

    override fun bindData(
        holder: BaseViewHolder<BannerListBean?>?,
        data: BannerListBean?,
        position: Int,
        pageSize: Int
    ) {
        // A null item skips binding, leaving the page's ImageView as it is.
        data?.let {
            holder?.findViewById<ImageView>(R.id.iv)?.apply {
                // An imageSize of 0 requests ImageSize.XXL, and any other value, for example 1,
                // requests ImageSize.S.
                this.loadImageSimple(
                    it.imgUrl, R.drawable.icon_placeholder,
                    size = if (imageSize == 0) ImageSize.XXL else ImageSize.S
                )
            }
        }
    }

    /**
     * Every view type uses the same layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }
}
