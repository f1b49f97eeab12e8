/*
 * Caches Typefaces loaded from assets, keyed by asset path, so each path is read from assets once
 * per process.
 */
package app.font

import android.content.Context
import android.graphics.Typeface

object FontCache {
    val typefaceCache: MutableMap<String, Typeface> = mutableMapOf()

    /**
     * 从assets目录加载指定路径的字体文件。
     *
     * @param context 上下文对象，用于访问assets目录。
     * @param fontPath 字体文件的路径，相对于assets目录。
     * @return 一个Typeface对象，表示加载的字体。
     */
    fun loadTypeface(context: Context, fontPath: String): Typeface? {
        // Repeated calls with the same path return the same Typeface instance from the map.
        var typeface = typefaceCache[fontPath]
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.assets, fontPath)
            typefaceCache[fontPath] = typeface
        }
        return typeface
    }
}
