/*
 * Copies the url, width and height of a UgcImageInfo into a new ImageInfo, field for field.
 */
package app.feed2

import com.melnolia.mate.home.ui.feed.model.UgcImageInfo
import com.belvabex.fizz.media.ImageInfo

/**
 * UgcImageInfo 转换器：将图片信息转换为 ImageInfo
 */
fun UgcImageInfo.toImageInfo(): ImageInfo {
    return ImageInfo(
        url = url,
        width = width,
        height = height
    )
}
