/*
 * Tracks and controls the soft keyboard. observeKeyboardForOwner attaches a
 * KeyboardLifecycleObserver to a lifecycle owner, and that observer listens to layout passes of
 * the activity's content view. It reports the keyboard as shown or changed when real screen height
 * minus the visible frame bottom exceeds a quarter of the content height, and as hidden when it
 * falls back below that. The register functions require the fragment or activity itself to
 * implement the listener. The helper also shows and hides input, and hit-tests touches for
 * AbsBaseActivity using shared buffers, so isTouchInsideView should only be called from one
 * thread.
 */
package com.melnolia.mate.base.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object KeyboardHelper {

    /**
     * getNavigationBarHeight returns 0 when the root view has no view with this id.
     */
    private const val navigationBarBackgroundId = android.R.id.navigationBarBackground
    private const val contentViewId = android.R.id.content

    /**
     * 缓存变量，用于减少重复对象创建
     */
    private val locationBuffer = IntArray(2)

    /**
     * 缓存变量，用于减少重复对象创建
     */
    private val rectBuffer = RectF()

    /**
     * 键盘监听回调
     */
    interface OnKeyboardChangedListener {
        // Both methods default to no-ops, so implementers override only what they need.
        fun onKeyboardChanged(keyboardHeight: Int, offset: Int, navigationBarHeight: Int) {}
        fun onKeyboardHidden() {}
    }

    /**
     * 获取导航栏高度
     */
    @JvmStatic
    fun getNavigationBarHeight(view: View): Int {
        val navBarView = view.rootView.findViewById<View>(navigationBarBackgroundId)
        return navBarView?.height ?: 0
    }

    /**
     * 获取真实窗口高度
     */
    @JvmStatic
    fun getRealScreenHeight(context: Context): Int {
        // getRealSize reports the full display height including system bars, which is the base the
        // keyboard height is measured from.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val realSize = Point()
        windowManager.defaultDisplay.getRealSize(realSize)
        return realSize.y
    }

    /**
     * 键盘高度管理
     */
    class KeyboardLifecycleObserver(
        private val activity: Activity?,
        val contentView: View,
        private val listener: OnKeyboardChangedListener
    ) : LifecycleEventObserver, ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Together with lastKeyboardHeight, this suppresses repeat callbacks; the -1 means no
         * height has been reported yet.
         */
        private var keyboardShowing = false

        private val visibleFrame = Rect()
        private var lastKeyboardHeight = -1

        /**
         * When added after the owner has started, the lifecycle still delivers ON_START, so the
         * layout listener is attached. On ON_DESTROY the observer also unregisters itself.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> contentView.viewTreeObserver.addOnGlobalLayoutListener(
                    this
                )
                Lifecycle.Event.ON_STOP -> contentView.viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(this)
                }
                else -> {}
            }
        }

        override fun onGlobalLayout() {
            val currentScreenHeight = getRealScreenHeight(contentView.context)
            val navigationBarHeight = getNavigationBarHeight(contentView)

            contentView.getWindowVisibleDisplayFrame(visibleFrame)

            // The offset below simplifies algebraically: k - (k - c) equals c, so it is just
            // calculateKeyboardOffset(contentView, keyboardHeight).
            val windowBottom = visibleFrame.bottom

            //键盘的高度
            val keyboardHeight = currentScreenHeight - windowBottom
            //键盘需要上边的偏移和遮挡的高度
            val offset = keyboardHeight - (keyboardHeight - calculateKeyboardOffset(contentView, keyboardHeight))

            // Example: screen 2400 and visible bottom 1500 give height 900; against a content
            // height of 2300 the threshold is 575, so the keyboard counts as shown. A 130 px
            // navigation bar alone gives 130, which stays hidden.
            if (keyboardHeight > contentView.height * 0.25f) {
                //防止频繁回调
                if (!keyboardShowing || keyboardHeight != lastKeyboardHeight) {
                    // Fires on the first crossing or on a height change, e.g. 900 to 980; repeated
                    // layouts at 900 stay silent.
                    keyboardShowing = true
                    lastKeyboardHeight = keyboardHeight
                    listener.onKeyboardChanged(keyboardHeight, offset, navigationBarHeight)
                }
            } else if (keyboardShowing) {
                // Hidden is reported once per transition, and since keyboardShowing resets,
                // reopening at the same height fires again.
                keyboardShowing = false
                listener.onKeyboardHidden()
            }
        }
    }

    /**
     * 键盘弹出时，输入框上移动，这里计算偏移
     */
    @JvmStatic
    fun calculateKeyboardOffset(view: View, bottomHeight: Int): Int {
        // Example: screen 2400 and a view at y 1000 with height 400 leave 1000 px below it. With a
        // 900 px keyboard the result is -100, i.e. the view clears the keyboard by 100 px; a
        // positive result is how many pixels are covered.
        val currentScreenHeight = getRealScreenHeight(view.context)
        val anchorViewLocation = IntArray(2)
        view.getLocationOnScreen(anchorViewLocation)
        val anchorViewBottomY = anchorViewLocation[1] + view.height
        val distanceFromBottom = currentScreenHeight - anchorViewBottomY
        return bottomHeight - distanceFromBottom
    }

    /**
     * 使用生命周期处理
     */
    @JvmStatic
    fun observeKeyboardForFragment(
        fragment: Fragment,
        listener: OnKeyboardChangedListener
    ): KeyboardLifecycleObserver {

        //OnKeyboardChangedListener 可以是 activity也可以是fragment
        return observeKeyboardForOwner(fragment.requireActivity(), fragment, listener)
    }

    /**
     * 使用生命周期处理
     */
    @JvmStatic
    fun observeKeyboardForOwner(
        activity: FragmentActivity,
        lifecycleOwner: LifecycleOwner = activity,
        listener: OnKeyboardChangedListener
    ): KeyboardLifecycleObserver {
        // The !! throws if the activity has no content view. The observer is returned so callers
        // can remove it.
        val rootView = activity.findViewById<View>(contentViewId)
        val observer = KeyboardLifecycleObserver(activity, rootView!!, listener)
        lifecycleOwner.lifecycle.addObserver(observer)
        return observer
    }

    /**
     * 使用Fragment,此方案为透传，实际依赖fragment实现OnKeyboardChangedListener
     */
    @JvmStatic
    fun registerKeyboardFragment(fragment: Fragment) {
        // Throws IllegalArgumentException when the fragment does not implement the listener.
        val listener = fragment as? OnKeyboardChangedListener ?: throw IllegalArgumentException(
            "$fragment should implement OnKeyboardChangedListener"
        )
        // Goes through requireActivity, so the fragment must be attached. Events are tied to the
        // fragment's lifecycle but measured on the host activity's content view.
        observeKeyboardForFragment(fragment, listener)
    }

    /**
     * 使用Activity,此方案为透传，实际依赖activity实现OnKeyboardChangedListener
     */
    @JvmStatic
    fun registerKeyboardActivity(activity: FragmentActivity) {
        val listener = activity as? OnKeyboardChangedListener ?: throw IllegalArgumentException(
            "$activity should implement OnKeyboardChangedListener"
        )
        // The lifecycle owner defaults to the activity itself.
        observeKeyboardForOwner(activity, listener = listener)
    }

    private fun View.getInputMethodManager(): InputMethodManager {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?, clearFocusOnHide: Boolean) {
        // Returns without acting when the activity is null or nothing has focus.
        val focusView = activity?.currentFocus ?: return
        hideSoftInput(focusView, clearFocusOnHide)
    }

    @JvmStatic
    fun hideSoftInput(view: View, clearFocusOnHide: Boolean) {
        val manager = view.getInputMethodManager()
        if (clearFocusOnHide) {
            // Focus is cleared before the hide request. HIDE_NOT_ALWAYS leaves a keyboard that was
            // force-shown open.
            view.clearFocus()
        }
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    @JvmStatic
    fun showSoftInput(view: View, shouldRequestFocus: Boolean) {
        val manager = view.getInputMethodManager()
        if (shouldRequestFocus) {
            // Focus is requested first so the view is focused when the show request is sent.
            requestViewFocus(view)
        }
        // 准备输入内容
        manager.showSoftInput(view, 0)
    }

    fun requestViewFocus(view: View) {
        // Forcing both focusable flags lets views that are normally not focusable take focus; the
        // result of requestFocus is ignored.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    fun isTouchInsideView(view: View, event: MotionEvent): Boolean {
        // Compares window coordinates with event.x and event.y, which match when the event comes
        // from Activity.dispatchTouchEvent. The rectangle includes its left and top edges but not
        // its right and bottom edges.
        view.getLocationInWindow(locationBuffer)
        rectBuffer.set(
            locationBuffer[0].toFloat(),
            locationBuffer[1].toFloat(),
            (locationBuffer[0] + view.width).toFloat(),
            (locationBuffer[1] + view.height).toFloat()
        )
        return rectBuffer.contains(event.x, event.y)
    }

}
