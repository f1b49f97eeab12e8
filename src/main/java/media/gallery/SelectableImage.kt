package media.gallery

/**
 * 可选择的图片及其选中状态
 */
class SelectableImage(val imgUrl: String? = "", var selected: Boolean = false)
