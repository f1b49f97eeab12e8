package app.image2

import android.content.Context
import com.bumptech.glide.c_2
import com.bumptech.glide.k_2
import x0.j_2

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
    val request = c_2.D(context).A()
    (request.t(j_2.c) as k_2<*>).p(url).z1()
}
