package app.ext

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips the view and its children to a rectangle with corners of [radius] px. */
fun View.setRoundRadius(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}
