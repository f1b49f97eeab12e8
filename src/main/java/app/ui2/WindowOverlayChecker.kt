/*
 * Decides whether an activity's window is overlapped by counting entries in the app's own window
 * list, read from WindowManagerGlobal's mViews and mParams through reflection. The class and
 * fields are looked up lazily, the singleton on every call, and both readers log failures and
 * return empty lists. hasOverlappingWindow finds the decor view's index in the views list and
 * reads the params at that index, so it relies on the two lists staying aligned.
 */
package app.ui2

import android.annotation.SuppressLint
import android.app.Activity
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import app.logging.Logger
import java.lang.reflect.Field

/**
 * 窗口覆盖层检测器，检测当前窗口是否被其他窗口覆盖
 */
object WindowOverlayChecker {
    const val THOUSAND = 1000
    const val TEN_THOUSAND = 10000
    const val MILLION = 1000000
    const val HUNDRED_MILLION = 100000000

    /**
     * 窗口管理类，使用反射获取 WindowManager 内部数据
     */
    object WindowManagerReflection {
        const val TAG = "WindowViewManager"

        /**
         * A failed class lookup is logged once and cached as null, which turns both readers into
         * empty-list returns.
         */
        private val windowManagerClass: Class<*>? by lazy(LazyThreadSafetyMode.NONE) {
            try {
                Class.forName("android.view.WindowManagerGlobal")
            } catch (e: Throwable) {
                Logger.error(TAG, "windowManagerClass", e)
                null
            }
        }

        private val windowManagerInstance: Any?
            // Asked each time: a cached instance goes stale once WindowManagerGlobal is replaced (Robolectric does so per test).
            get() = windowManagerClass?.getMethod("getInstance")?.invoke(null)

        /**
         * If the field is missing, getDeclaredField throws inside the lazy initialiser; nothing is
         * cached, so the lookup repeats on each call, and getViews or getParams catch it and
         * return an empty list.
         */
        private val viewsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
            windowManagerClass?.getDeclaredField("mViews")?.apply {
                isAccessible = true
            }
        }

        private val paramsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
            windowManagerClass?.getDeclaredField("mParams")?.apply {
                isAccessible = true
            }
        }

        /**
         * 当前应用所有窗口的排序集合
         */
        @SuppressLint("PrivateApi", "ObsoleteSdkInt", "DiscouragedPrivateApi")
        fun getViews(): List<View> {
            return try {
                @Suppress("UNCHECKED_CAST")
                (windowManagerInstance?.let { instance ->
                    viewsField?.let { field -> field.get(instance) as ArrayList<View> }
                } ?: arrayListOf())
            } catch (e: Throwable) {
                Logger.error(TAG, "getViews", e)
                arrayListOf()
            }
        }

        /**
         * 当前应用所有窗口的布局参数集合
         */
        @SuppressLint("PrivateApi", "ObsoleteSdkInt", "DiscouragedPrivateApi")
        fun getParams(): List<WindowManager.LayoutParams> {
            return try {
                @Suppress("UNCHECKED_CAST")
                (windowManagerInstance?.let { instance ->
                    paramsField?.let { field -> field.get(instance) as ArrayList<WindowManager.LayoutParams> }
                } ?: arrayListOf())
            } catch (e: Throwable) {
                Logger.error(TAG, "getParams", e)
                arrayListOf()
            }
        }
    }

    /*
     * 查找当前的 Activity 的窗口是否被其他窗口覆盖了
     */
    fun hasOverlappingWindow(activity: Activity): Boolean {
        return activity.window.decorView.let { decorView ->
            // 在当前 app 窗口列表中的位置下标
            val indexOfView = WindowManagerReflection.getViews().indexOfFirst { it == decorView }
            // decorView 所在窗口的 token
            val parentWindowToken: IBinder? = decorView.windowToken
            val params = WindowManagerReflection.getParams()
            // Also returns false when the decor view is absent (index -1) or the params list is
            // shorter than the views list.
            if (indexOfView !in params.indices) return false
            // 获取当前窗口的 token
            val currentWindowToken = params[indexOfView].token

            // 校验是否存在除当前窗口的其他 app 的窗口
            val allApplicationTokens = params
                .map { it.token }
                .filter {
                    it == parentWindowToken || it == null || it == currentWindowToken
                }
            allApplicationTokens.size > 1
        }
    }
}
