/*
 * A publish entry of Image type that wraps one image media object and holds a mutable URL, which
 * defaults to null.
 */
package publish

import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo

class ImagePublishItem(
    val image: UgcMediaInfo,
    var imageUrl: String? = null
) : PublishItem(PublishItemType.Image) {

    override fun toString(): String {
        return "ImagePublishItem{image=$image, imageUrl=$imageUrl}"
    }
}
