/*
 * Wraps Glide image loading for image views, suspend calls and plain callbacks. Each loader builds
 * RequestOptions from an optional placeholder, center-crop, size and cache settings, and may
 * append an ImageSize suffix to the url. It then hands the request either to an ImageView or to a
 * CustomTarget whose ready and failed callbacks deliver the result. The suspend variants turn
 * those callbacks into one coroutine resumption. The ImageView loaders first walk the view's
 * context chain so they never load into a destroyed or finishing activity.
 */
package app.image

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.Transformation
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.math.MathUtils
import app.logging.Logger
import app.scope2.resumeIfActive
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Runs only outside the layout editor preview; clearing cancels the view's pending load and
 * releases the resource Glide gave it.
 */
fun clearImage(view: ImageView) {
    if (!view.isInEditMode) {
        Glide.with(view).clear(view)
    }
}

/**
 * Unwraps ContextWrapper base contexts until an Activity turns up; returns null when the chain
 * ends first, as it does for an application context.
 */
val Context.activity: Activity?
    get() {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

/**
 * 加载并返回一个Bitmap,使用suspend需要协程
 */
suspend fun Context.loadBitmap(url: String?,
                               holderId: Int? = null,
                               type: ImageSize? = null,
                               isCenterCrop: Boolean = false,
                               width: Int = Int.MIN_VALUE,
                               height: Int = Int.MIN_VALUE): Bitmap? = suspendCancellableCoroutine { cor ->
    val bitmapTypeRequestBuilder = Glide.with(this)
            .asBitmap()
    var requestOptions: RequestOptions = RequestOptions()
    // Placeholder and error image share holderId; when holderId is null, neither is set.
    holderId?.let {
        requestOptions = requestOptions.placeholder(holderId)
                .error(holderId)
    }
    if (isCenterCrop) {
        requestOptions = requestOptions.centerCrop()
    }
    // A null or blank url loads the holderId resource itself; if holderId is also null, Glide gets
    // a null model and reports a failed load.
    val requestBuilder: RequestBuilder<Bitmap> = if (url == null || url.isBlank()) {
        bitmapTypeRequestBuilder.load(holderId)
    } else {
        bitmapTypeRequestBuilder.load(if (type != null) url + type.suffix else url)
    }
    // The Int.MIN_VALUE defaults equal Glide's Target.SIZE_ORIGINAL, so the bitmap keeps its
    // source size unless a caller passes both dimensions.
    val target = object : CustomTarget<Bitmap>(width, height) {
        // Nothing to release, because the bitmap goes to the coroutine instead of being drawn by
        // this target.
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            cor.resume(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failure resumes with null, so callers get a null Bitmap and never an exception.
            cor.resume(null)
        }
    }
    requestBuilder.apply(requestOptions).into(target)
    // Cancelling the coroutine clears the Glide request, so the target gets no later callback for
    // it.
    cor.invokeOnCancellation {
        target.request?.clear()
    }
}

/**
 * 加载Bitmap,非阻塞
 * @param centerCrop 是否需要center
 */
suspend fun loadBitmapAwait(context: Context,
                            url: String?,
                            centerCrop: Boolean = false,
                            width: Int? = null,
                            height: Int? = null): Bitmap? = suspendCancellableCoroutine { cor ->
    loadBitmapWithCallbacks(
            context = context,
            url = url,
            centerCrop = centerCrop,
            width = width,
            height = height,
            onBitmap = { bitmap -> cor.resumeIfActive(bitmap) },
            onFailure = { cor.resumeIfActive(null) }
    )
}

/**
 * A null or blank url reports failure at once without touching Glide. DiskCacheStrategy.ALL caches
 * both the fetched data and the decoded bitmap.
 */
fun loadBitmapWithCallbacks(
        context: Context,
        url: String?,
        centerCrop: Boolean = false,
        width: Int? = null,
        height: Int? = null,
        onBitmap: ((Bitmap) -> Unit)? = null,
        onFailure: (() -> Unit)? = null
) {
    if (url == null || url.isBlank()) {
        onFailure?.invoke()
        return
    }
    var options = Glide.with(context)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    if (centerCrop) {
        options = options.centerCrop()
    }
    // The size applies only when both values are given; for example, width 100 with height null
    // still requests the original size.
    val size = if (width != null && height != null) width to height else Int.MIN_VALUE to Int.MIN_VALUE
    options.into(object : CustomTarget<Bitmap>(size.first, size.second) {
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onBitmap?.invoke(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            onFailure?.invoke()
        }
    })
}

/**
 * A single 100 ms cross-fade, built once and shared by both loadImage overloads; enabling cross
 * fade makes the old drawable fade out as the new one fades in.
 */
private val crossFactory = DrawableCrossFadeFactory.Builder(100).setCrossFadeEnabled(true).build()

@SuppressLint("CheckResult")
fun ImageView.loadImage(url: String?,
                        holderId: Int? = null,
                        type: ImageSize? = null,
                        isCenterCrop: Boolean = false,
                        animate: Boolean = false,
                        transformation: Transformation<Bitmap>? = null,
                        width: Int? = null,
                        height: Int? = null,
                        strategy: DiskCacheStrategy = DiskCacheStrategy.DATA) {
    try {
        val activity = context.activity
        // Glide refuses loads for a destroyed activity, so views of a dead or finishing activity
        // are skipped early.
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            return
        }
        val requestManager = Glide.with(this)
        var requestOptions: RequestOptions = RequestOptions()
        holderId?.let { id ->
            requestOptions = requestOptions.placeholder(id)
                    .error(id)
        }
        if (isCenterCrop) {
            requestOptions = requestOptions.centerCrop()
        }
        // override is set only when both sizes are given; a single size is ignored.
        if (width != null && height != null) {
            requestOptions = requestOptions.override(width, height)
        }
        transformation?.let { cu ->
            requestOptions.transform(cu)
        }
        requestOptions = requestOptions.diskCacheStrategy(strategy)
        val crossFadeFactory = DrawableTransitionOptions.withCrossFade(crossFactory)
        // With no url, the placeholder resource is loaded with the same options, so the view still
        // shows holderId.
        val request: RequestBuilder<Drawable> = if (url == null || url.isBlank()) {
            val request = requestManager.load(holderId).apply(requestOptions)
            // dontAnimate drops Glide's default transition; animate switches to the shared
            // cross-fade instead.
            if (!animate) {
                request.dontAnimate()
            } else {
                request.transition(crossFadeFactory)
            }
            request
        } else {
            val processUrl = if (type != null) url + type.suffix else url
            Logger.debug("glide", "processUrl=$processUrl")
            val request = requestManager.load(processUrl).apply(requestOptions)
            if (!animate) {
                request.dontAnimate()
            } else {
                request.transition(crossFadeFactory)
            }
            request
        }
        request.into(this)
    } catch (e: Exception) {
        // Any exception while building or starting the request is logged and swallowed, so callers
        // never see it.
        Logger.error("Glide", "loadImage fail", e)
    }
}

@SuppressLint("CheckResult")
fun ImageView.loadImage(url: String?,
                        holderId: Int? = null,
                        type: ImageSize? = null,
                        isCenterCrop: Boolean = false,
                        animate: Boolean = false,
                        width: Int? = null,
                        height: Int? = null,
                        strategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC) {
    try {
        val activity = context.activity
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            return
        }
        val requestManager = Glide.with(this)
        var requestOptions: RequestOptions = RequestOptions()
        holderId?.let { id ->
            requestOptions = requestOptions.placeholder(id)
                    .error(id)
        }
        if (isCenterCrop) {
            requestOptions = requestOptions.centerCrop()
        }
        if (width != null && height != null) {
            requestOptions = requestOptions.override(width, height)
        }
        requestOptions = requestOptions.diskCacheStrategy(strategy)
        val crossFadeFactory = DrawableTransitionOptions.withCrossFade(crossFactory)
        val request: RequestBuilder<Drawable> = if (url == null || url.isBlank()) {
            val request = requestManager.load(holderId).apply(requestOptions)
            if (animate) {
                request.transition(crossFadeFactory)
            } else {
                request.dontAnimate()
            }
            request
        } else {
            // The case is ignored, so "x.GIF" counts as a GIF, but "x.gif?v=1" does not, because
            // the check only looks at how the url ends.
            val isGif = url.endsWith(".gif", true)
            val processUrl = if (type != null) url + type.suffix else url
            Logger.debug("glide", "processUrl=$processUrl")
            val request = requestManager.load(processUrl).apply(requestOptions)
            // GIFs keep their animation unless a cross-fade is requested
            if (animate) {
                request.transition(crossFadeFactory)
            } else if (!isGif) {
                request.dontAnimate()
            }
            request
        }
        request.into(this)
    } catch (e: Exception) {
        Logger.error("Glide", "loadImage fail", e)
    }
}

/*
 r_ 代表的模糊参数，值的范围1~50；s_ 代表的是采样率，范围1~50。
  */
fun blurUrl(r: Int, s: Int): String {
    // Both values are kept in 1..50; for example, r = 0 and s = 80 give
    // "?x-oss-process=image/blur,r_1,s_50".
    val correctR = MathUtils.clamp(r, 1, 50)
    val correctS = MathUtils.clamp(s, 1, 50)
    return "?x-oss-process=image/blur,r_${correctR},s_${correctS}"
}

/**
 * Suspends until the drawable loads or fails; a failure, including a null or blank url, gives
 * null.
 */
suspend fun loadDrawableAwait(context: Context,
                              url: String?,
                              type: ImageSize? = null,
                              isCenterCrop: Boolean = false,
                              width: Int? = null,
                              height: Int? = null): Drawable? = suspendCancellableCoroutine { cor ->
    loadDrawableWithCallbacks(
            context = context,
            url = url,
            type = type,
            isCenterCrop = isCenterCrop,
            width = width,
            height = height,
            onDrawable = { drawable -> cor.resumeIfActive(drawable) },
            onFailure = { cor.resumeIfActive(null) }
    )
}

/**
 * Unlike the bitmap loader, this sets no disk cache strategy, so Glide's default applies.
 * Exceptions thrown while starting the request are reported through onFailure.
 */
fun loadDrawableWithCallbacks(
        context: Context,
        url: String?,
        type: ImageSize? = null,
        isCenterCrop: Boolean = false,
        width: Int? = null,
        height: Int? = null,
        onDrawable: ((Drawable) -> Unit)? = null,
        onFailure: (() -> Unit)? = null
) {
    if (url == null || url.isBlank()) {
        onFailure?.invoke()
        return
    }
    try {
        val requestManager = Glide.with(context)
        var requestOptions: RequestOptions = RequestOptions()
        if (isCenterCrop) {
            requestOptions = requestOptions.centerCrop()
        }
        val processUrl = if (type != null) url + type.suffix else url
        // As in loadBitmapWithCallbacks, the original size is used unless both width and height
        // are given.
        val size = if (width != null && height != null) width to height else Int.MIN_VALUE to Int.MIN_VALUE
        requestManager.load(processUrl)
                .apply(requestOptions)
                .into(object : CustomTarget<Drawable>(size.first, size.second) {
                    // Nothing to release, because the drawable is handed to onDrawable and not
                    // kept by this target.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        onDrawable?.invoke(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        onFailure?.invoke()
                    }
                })
    } catch (e: Exception) {
        // Errors such as Glide refusing a destroyed activity's context end here and become an
        // onFailure call.
        Logger.error("tag", "loadImage fail", e)
        onFailure?.invoke()
    }
}
