/*
 * Lets data binding layouts call loadImage through the loadUrl, holderId and cropType attributes.
 */
package app.image

import android.widget.ImageView
import androidx.databinding.BindingAdapter

object ImageBindingAdapter {
    @BindingAdapter(value = ["loadUrl", "holderId", "cropType"], requireAll = false)
    @JvmStatic
    fun loadImage(view: ImageView, loadUrl: String?, holderId: Int?, cropType: ImageSize? = ImageSize.Min) {
        view.loadImage(loadUrl, holderId, cropType)
    }
}
