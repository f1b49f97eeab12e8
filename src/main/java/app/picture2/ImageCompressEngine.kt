package app.picture2

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * 图片压缩适配器
 */
class ImageCompressEngine : CompressFileEngine {

    companion object {

        /**
         * This method is used to change the name of the compressed image, using the method of prefixing “CMP_”
         * 这个方法是用来更改压缩图像的图片名, 采用前缀 “CMP_” 的方式
         */
        fun compressedFileName(filePath: String): String {
            val startIndex = filePath.lastIndexOf(".")
            // "a/b.png" keeps ".png"; a name with no dot, such as "a.b/c", gets ".jpg".
            val postfix = if (startIndex > filePath.lastIndexOf("/")) filePath.substring(startIndex) else ".jpg"
            // Only the extension of the source name survives; the rest is generated.
            return "${DateUtils.getCreateFileName("CMP_")}$postfix"
        }

        /**
         * This method is used to remove GIF images from processing
         * 这个方法是用来移除处理的GIF图片
         */
        fun shouldCompress(url: String): Boolean {
            // A remote GIF gives false; any non-GIF url gives true.
            return (PictureMimeType.isUrlHasImage(url) && !PictureMimeType.isHasHttp(url))
                    || !PictureMimeType.isUrlHasGif(url)
        }
    }

    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener
    ) {
        // Each compressed or failed file reaches call through CompressCallback.
        Luban.with(context)
            .load(source)
            .ignoreBy(100)
            .setRenameListener { compressedFileName(it) }
            .filter { shouldCompress(it) }
            .setCompressListener(CompressCallback(call))
            .launch()
    }

    class CompressCallback(private val listener: OnKeyValueResultCallbackListener) : OnNewCompressListener {
        /**
         * Nothing to report until a file finishes.
         */
        override fun onStart() {

        }

        override fun onSuccess(source: String, compressFile: File) {
            // Reports the absolute path of the compressed file for this source.
            listener.onCallback(source, compressFile.getAbsolutePath())
        }

        override fun onError(source: String, e: Throwable) {
            // A failure reports a null path, so every source still gets a callback.
            listener.onCallback(source, null)
        }
    }
}
