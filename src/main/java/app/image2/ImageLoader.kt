package app.image2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Zero means none set; later calls with zero keep the previous value.
 */
var placeholderRes: Int = 0

// Preloads the image at the given url; a non-zero placeholder is remembered globally.
fun loadImage(context: Context, url: String, placeholder: Int = 0) {
    if (placeholder != 0) {
        placeholderRes = placeholder
    }
    // The placeholder is stored even when the url is empty.
    if (url.isEmpty()) {
        return
    }
    val request = Glide.with(context).asFile()
    request.diskCacheStrategy(DiskCacheStrategy.DATA).load(url).submit()
}
