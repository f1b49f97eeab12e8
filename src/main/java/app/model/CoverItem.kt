/*
 * Adapts a nullable image URL to ImageSource, mapping null to an empty string.
 */
package app.model

import app.image.ImageSource

data class CoverItem(
    val image: (String?)
) : (ImageSource) {
    override fun getImageUrl(): (String) {
        return image ?: ""
    }
}
