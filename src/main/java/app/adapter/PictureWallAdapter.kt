/*
 * Shows each CoverImage as a square picture in a MultiType list. Its URL is loaded at
 * ImageSize.XL, with the width and height both set to one size derived from the screen.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.common.ScreenUtils
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImage
import com.melnolia.mate.account.CoverImage
import com.melnolia.mate.me.R
import com.melnolia.mate.me.adapter.PictureViewHolder
import com.drakeet.multitype.ItemViewDelegate

class PictureWallAdapter : ItemViewDelegate<CoverImage, PictureViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): PictureViewHolder {
        return PictureViewHolder(context.inflate(R.layout.item_user_picture_wall, parent))
    }

    /**
     * This value is computed once, on first use, and shared by every row of this delegate, so all
     * pictures load at the same square size.
     */
    val imageSize: Int by lazy { ScreenUtils.getDefaultImageSize() }

    override fun onBindViewHolder(holder: PictureViewHolder, item: CoverImage) {
        holder.pictureImage.loadImage(item.imageUrl,type = ImageSize.XL, width = imageSize, height = imageSize)
    }
}
