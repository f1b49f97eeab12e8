/*
 * Builds a floating window from a WindowLayout container and a set of WindowManager.LayoutParams,
 * with chainable setters for content, size, gravity, touch flags and listeners that run before
 * show attaches the container through WindowManager. show records the window in a shared companion
 * list that dismissAll and setVisible walk, and dismiss takes it off that list and off the screen.
 * The attached flag links these steps: setDraggable applies dragging at once only when the window
 * is already on screen, and otherwise show does it right after adding the view. A Foreground scope
 * also makes show register the activity lifecycle logger.
 */
package app.fwindow

import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.melnolia.fwindow.R
import com.melnolia.fwindow.WindowLayout
import drag.Draggable

class FloatWindow(private val context: Context) {
    enum class Scope {
        Foreground,
        Global
    }

    companion object {
        /**
         * Filled by show in call order. show appends without checking, so a window shown twice is
         * listed twice, and dismiss removes every entry for it by identity.
         */
        private var instances = ArrayList<FloatWindow>()
        fun dismissAll(callListener: Boolean = true) {
            try {
                // Iterates a copy, because each dismiss call removes its own window from
                // instances, which would otherwise change the list while the loop walks it.
                val iterator = ArrayList(instances).iterator()
                while (iterator.hasNext()) {
                    val w = iterator.next()
                    if (callListener) {
                        w.onAttach?.invoke()
                    }
                    w.dismiss()
                    iterator.remove()
                }
                // The iterator's remove only affects the copy, so this empties the shared list
                // itself.
                instances.clear()
            } catch (e: Exception) {
                Log.d("fwindow", "e", e)
            }
        }

        /**
         * Shows or hides every listed window without detaching it.
         */
        fun setVisible(visible: Boolean) {
            // Touches only visibility, so attached stays as it is and each window keeps its place
            // in WindowManager.
            instances.forEach { it.decorView.visibility = if (visible) View.VISIBLE else View.GONE }
        }
    }

    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Created on first access and then reused, so configure, the content setters and show all work
     * on the same container.
     */
    val decorView: WindowLayout by lazy { WindowLayout(context) }
    val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
    private var draggable: Draggable? = null
    private var closeButton: ImageView? = null
    /**
     * The scope of float window.
     * Default value is [Scope.Global].
     */
    private var scope = Scope.Global

    /**
     * See [Scope]
     */
    fun setScope(scope: Scope = Scope.Global) {
        this.scope = scope
    }

    var attached = false

    /**
     * Starts as a translucent wrap-content window that takes no focus and lets touches outside it
     * pass to windows behind.
     */
    init {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.format = PixelFormat.TRANSLUCENT
        params.packageName = context.packageName

        params.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL

        // Only an Application context gets an overlay type: TYPE_APPLICATION_OVERLAY from Android
        // 8.0 (API 26) on and TYPE_SYSTEM_ALERT before that. Other contexts keep the default type
        // of LayoutParams.
        if (context is Application) {
            params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
    }


    fun removeFlags(flags: Int):FloatWindow{
        // Clears only the given bits. With FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL set, passing
        // FLAG_NOT_TOUCHABLE leaves the value unchanged. New flags reach the screen only on the
        // next show or update.
        params.flags = params.flags and flags.inv()
        return this
    }

    /**
     * Applies [block] to [decorView].
     */
    inline fun configure(block: View.() -> Unit): FloatWindow {
        // The block runs with decorView as its receiver, so calls inside it act on the container.
        block(decorView)
        return this
    }

    /**
     * Apply size of content before [show]
     */
    fun setWidth(width: Int): FloatWindow {
        params.width = width
        // If content was set earlier, the size is also copied onto the first child. Its
        // layoutParams are reassigned only when the width differs, which requests a new layout.
        if (decorView.childCount > 0) {
            val v = decorView.getChildAt(0)
            v.layoutParams?.apply {
                if (this.width != width) {
                    this.width = width
                    v.layoutParams = this
                }
            }
        }
        return this
    }

    /**
     * Apply size of content before [show]
     */
    fun setHeight(height: Int): FloatWindow {
        params.height = height
        if (decorView.childCount > 0) {
            val v = decorView.getChildAt(0)
            v.layoutParams?.apply {
                if (this.height != height) {
                    this.height = height
                    v.layoutParams = this
                }
            }
        }
        return this
    }

    fun setContentResource(@LayoutRes id: Int): FloatWindow {
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false so that the root's layout attributes become layout params of
        // decorView's type, while setContentView does the adding.
        val v = layoutInflater.inflate(id, decorView, false)
        return this.setContentView(v)
    }

    fun setContentView(view: View): FloatWindow {
        if (decorView.childCount > 0) {
            // Replaces any earlier content, including a close button added by addCloseButton.
            decorView.removeAllViews()
        }
        decorView.addView(view)
        val viewLayoutParams = view.layoutParams

        // Gravity is derived only while params has none yet. The content's own layout_gravity
        // wins, and -1 is the value these LayoutParams hold when it is unset.
        if (params.gravity == Gravity.NO_GRAVITY) {
            when (viewLayoutParams) {
                is FrameLayout.LayoutParams -> {
                    if (viewLayoutParams.gravity != -1) {
                        params.gravity = viewLayoutParams.gravity
                    }
                }
                is LinearLayout.LayoutParams -> {
                    if (viewLayoutParams.gravity != -1) {
                        params.gravity = viewLayoutParams.gravity
                    }
                }
            }

            if (params.gravity == Gravity.NO_GRAVITY) {
                // Fallback: the bottom-end corner, lifted by the dp_50 dimension.
                params.gravity = Gravity.END or Gravity.BOTTOM
                params.y = view.resources.getDimensionPixelOffset(R.dimen.dp_50)
            }
        }
        if (viewLayoutParams != null) {
            // do not override height and width if they've changed.
            if (params.width != WindowManager.LayoutParams.WRAP_CONTENT || params.height != WindowManager.LayoutParams.WRAP_CONTENT) {
                viewLayoutParams.apply {
                    width = params.width
                    height = params.height
                }
            } else {
                params.width = viewLayoutParams.width
                params.height = viewLayoutParams.height
            }
        }
        return this
    }

    private var onDismiss: (() -> Unit)? = null
    private var onAttach: (() -> Unit)? = null

    fun setOnAttachListener(listener: (() -> Unit)?): FloatWindow {
        onAttach = listener
        return this
    }

    fun setOnDismissListener(listener: (() -> Unit)?): FloatWindow {
        onDismiss = listener
        return this
    }

    /**
     * [target] becomes clickable and reports its clicks to [listener].
     */
    fun setOnViewClickListener(target: View, listener: FloatWindow.(View) -> Unit): FloatWindow {
        // Touches must reach the window for clicks to arrive. init does not set
        // FLAG_NOT_TOUCHABLE, so this matters only if a caller added it to params.
        removeFlags(FLAG_NOT_TOUCHABLE)
        target.isClickable = true
        target.setOnClickListener { listener(this, target) }
        return this
    }

    fun setOnViewClickListenerById(@IdRes target: Int, listener: FloatWindow.(View) -> Unit): FloatWindow {
        // Searches inside decorView, so content must be set first. An id that isn't found throws a
        // NullPointerException at the !! check.
        val t = decorView.findViewById<View>(target)!!
        return setOnViewClickListener(t, listener)
    }


    fun setOnCloseClickListener(listener: FloatWindow.(View) -> Unit): FloatWindow {
        removeFlags(FLAG_NOT_TOUCHABLE)
        // Has no effect on the button unless addCloseButton ran earlier, because closeButton stays
        // null until then.
        closeButton?.isClickable = true
        closeButton?.setOnClickListener { listener(this, closeButton!!) }
        return this
    }

    fun setOnDecorClickListener(listener: FloatWindow.(View) -> Unit): FloatWindow {
        removeFlags(FLAG_NOT_TOUCHABLE)
        decorView.isClickable = true
        decorView.setOnClickListener { listener(this, decorView) }
        return this
    }

    fun setDraggable(draggable: Draggable): FloatWindow {
        this.draggable = draggable
        removeFlags(FLAG_NOT_TOUCHABLE)
        // Also drops FLAG_LAYOUT_NO_LIMITS, so the window is laid out within the screen bounds
        // while it is dragged.
        removeFlags(FLAG_LAYOUT_NO_LIMITS)
        // Before show, drag setup waits for show. Once the window is attached, update pushes the
        // changed flags first so the draggable works on current params.
        if (attached) {
            update()
            draggable.makeDraggable(this)
        }
        return this
    }

    fun show(): FloatWindow {
        // Content is required, so calling show before setContentView or setContentResource throws.
        if (decorView.childCount == 0) {
            throw IllegalArgumentException("WindowParams and view cannot be empty")
        }
        try {
            // A container still attached from an earlier show is removed first, because addView
            // fails for a view that already has a parent.
            if (decorView.parent != null) {
                windowManager.removeViewImmediate(decorView)
            }
            windowManager.addView(decorView, params)
            attached = true
            // make it draggable after showing
            draggable?.makeDraggable(this)
        } catch (e: Exception) {
            // A failed add is only logged. attached stays false, yet the window is still added to
            // instances below.
            Log.e("FWindow", e.message, e)
        }
        instances.add(this)
        // only [Scope.Foreground] registers for the life cycle of [android.app.Activity]
        if (scope == Scope.Foreground) {
            try {
                // The cast needs applicationContext to be an Application. Any failure, including a
                // failed cast, is swallowed.
                ActivityLifecycleLogger.register(context.applicationContext as Application)
            } catch (t:Throwable){
            }
        }
        return this
    }

    fun dismiss() {
        // Leaves the shared list before the attached check, so even a window that was never shown
        // is dropped from dismissAll and setVisible.
        instances.removeAll { it === this }
        if (!attached) return
        try {
            onAttach = null
            windowManager.removeViewImmediate(decorView)
        } catch (e: Exception) {
            Log.e("FWindow", e.message, e)
        } finally {
            attached = false
            onDismiss?.invoke()
        }
    }

    fun update() {
        try {
            // Pushes changed params to a shown window. For a window that isn't attached,
            // WindowManager throws and the error is swallowed, so calling this early has no
            // effect.
            windowManager.updateViewLayout(decorView, params)
        } catch (e: Throwable) {
        }
    }

    fun addCloseButton(): FloatWindow {
        // The dp_4 dimension, truncated to whole pixels and used as padding on all four sides.
        val padding = context.resources.getDimension(R.dimen.dp_4).toInt()
        val image = ImageView(context)
        image.setImageResource(R.drawable.fw_close)
        image.setPadding(padding, padding, padding, padding)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        image.id = R.id.fw_close
        // Added after the content as a wrap-content child, so it is drawn on top. A later
        // setContentView removes it.
        decorView.addView(image, layoutParams)
        closeButton = image
        return this
    }
}
