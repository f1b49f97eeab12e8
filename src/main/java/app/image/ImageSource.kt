package app.image

/** An item that carries one image URL for image loaders and banners to show. */
interface ImageSource {
    fun getImageUrl(): String
}
