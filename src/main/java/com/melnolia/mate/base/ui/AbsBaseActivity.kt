/*
 * A base activity with two jobs. First, when a touch is released while an EditText has focus and
 * the touch lies outside every registered focus view, it hides the soft keyboard. Second, after
 * each content change it styles the status and navigation bars: through ImmersionBar when barSpec
 * is non-null, otherwise from themeConfig through StatusBarUtils. The theme is initialized before
 * the base onCreate runs. The keyboard listener hub is attached only between onStart and onStop,
 * and subclasses choose bar styling by overriding barSpec or themeConfig.
 */
package com.melnolia.mate.base.ui

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import app.common.ThemeInitializer
import app.scope2.isDarkMode
import ui.bar.StatusBarUtils
import app.overlay.KeyboardListenerHub
import ui.bar.BarSpec
import ui.bar.StatusBarSpec
import ui.bar.ThemeUtils

abstract class AbsBaseActivity : AppCompatActivity() {
    /**
     * Views where a released touch keeps the keyboard open. Being a set, adding the same view
     * twice has no effect, and nothing in this class ever removes an entry.
     */
    private val focusViews = mutableSetOf<View>()

    /**
     * True from STARTED through RESUMED, i.e. between onStart and onStop.
     */
    fun isStarted(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    fun addFocusViews(view: View) {
        focusViews.add(view)
    }

    fun addFocusViewArray(vararg views: View) {
        views.forEach { focusViews.add(it) }
    }

    @CallSuper
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The keyboard check runs first but never consumes the event, so normal dispatch always
        // follows.
        hideKeyboardOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboardOnTouch(event: MotionEvent) {
        // With no focus views registered the feature is off, and only ACTION_UP is checked, so a
        // drag is judged where the finger lifts.
        if (focusViews.isEmpty() || event.action != MotionEvent.ACTION_UP) return

        val currentView = currentFocus
        if (currentView !is EditText) return

        // Example: with an EditText focused and one registered send button, a tap released on the
        // button keeps the keyboard open, while a tap released elsewhere hides it and clears
        // focus.
        val shouldHide = focusViews.any { KeyboardHelper.isTouchInsideView(it, event) }
        if (!shouldHide) {
            KeyboardHelper.hideSoftInput(currentView, true)
        }
    }

    //applyBarSpec 优先级高于 applyThemeConfig
    private fun applyThemeConfig() {
        // When barSpec is non-null the whole themeConfig branch is skipped, including the
        // navigation bar call below.
        barSpec?.let { barSpec ->
            applyBarSpec(barSpec)
        } ?: run {
            val statusBarSpec = themeConfig
            if (statusBarSpec != null) {
                // 配置状态栏
                if (statusBarSpec.statusBarColor == Color.TRANSPARENT) {
                    StatusBarUtils.setTranslucentForView(this, statusBarSpec.statusBarAlpha, null)
                    setFitsSystemWindowsForContent(false)
                } else {
                    StatusBarUtils.setColor(
                        this,
                        statusBarSpec.statusBarColor,
                        statusBarSpec.statusBarAlpha
                    )
                    setFitsSystemWindowsForContent(true)
                }
                when (statusBarSpec.statusMode) {
                    StatusBarSpec.StatusMode.FollowSystem -> {
                        // FollowSystem picks dark or light from the current theme each time
                        // content changes.
                        if (ThemeUtils.isDarkTheme(this)) {
                            StatusBarUtils.setDarkMode(this)
                        } else {
                            StatusBarUtils.setLightMode(this)
                        }
                    }
                    StatusBarSpec.StatusMode.Light -> {
                        StatusBarUtils.setLightMode(this)
                    }
                    StatusBarSpec.StatusMode.Dark -> {
                        StatusBarUtils.setDarkMode(this)
                    }
                }
            }
            // This runs on the non-barSpec path even when themeConfig is null.
            BarUtils.setNavBarLightMode(this, true)
        }

    }

    /**
     * Acts on the first child of android.R.id.content, which is the root of the layout passed to
     * setContentView, and is a no-op before any content exists. The flag is written only when it
     * differs from the current value.
     */
    protected fun setFitsSystemWindowsForContent(fitsSystemWindows: Boolean) {
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val rootView = contentView?.getChildAt(0)
        if (rootView == null) return
        //先判断当前值
        if (ViewCompat.getFitsSystemWindows(rootView) != fitsSystemWindows) {
            rootView.fitsSystemWindows = fitsSystemWindows
        }
    }

    /**
     * Settings accumulate on one ImmersionBar builder and only take effect at init(). Optional
     * fields that are null are left at the builder's defaults. Under FollowSystem, dark fonts and
     * icons are used only when not in dark mode.
     */
    private fun applyBarSpec(barSpec: BarSpec) {
        val barConfig = ImmersionBar.with(this)
        //状态栏颜色
        barConfig.statusBarColorInt(barSpec.statusBarColor)
        //导航栏颜色
        barConfig.navigationBarColorInt(barSpec.navigationBarColor)
        when (barSpec.statusBarMode) {
            BarSpec.BarMode.FollowSystem -> {
                //状态字体颜色 深色模式下 为白色
                barConfig.statusBarDarkFont(!isDarkMode)
            }
            BarSpec.BarMode.Light -> {
                barConfig.statusBarDarkFont(true)
            }
            BarSpec.BarMode.Dark -> {
                barConfig.statusBarDarkFont(false)
            }
        }
        when (barSpec.navigationBarMode) {
            BarSpec.BarMode.FollowSystem -> {
                //导航字体颜色 深色模式下 为白色
                barConfig.navigationBarDarkIcon(!isDarkMode)
            }
            BarSpec.BarMode.Light -> {
                barConfig.navigationBarDarkIcon(true)
            }
            BarSpec.BarMode.Dark -> {
                barConfig.navigationBarDarkIcon(false)
            }
        }

        //布局是否融合状态栏
        barConfig.fullScreen(barSpec.fullScreen)
        //布局是否填充屏幕
        barConfig.fitsSystemWindows(barSpec.fitsSystemWindows)
        //标题栏视图
        barSpec.titleBarView?.let { view ->
            barConfig.titleBar(view)
        }
        //设置状态栏View 的颜色view
        barSpec.statusBarView?.let { view->
            barConfig.statusBarView(view)
        }
        //是否改变键盘模式
        barSpec.keyboardEnabled?.let { enable ->
            barConfig.keyboardEnable(enable)
        }
        //指定软键盘模式
        barSpec.keyboardMode?.let { mode ->
            barConfig.keyboardMode(mode)
        }
        barConfig.init()
    }

    @CallSuper
    override fun onContentChanged() {
        super.onContentChanged()
        // Runs after every setContentView, so bar styling is re-applied once the root view that
        // setFitsSystemWindowsForContent needs exists.
        applyThemeConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Placed before super.onCreate so whatever it sets is in place before the base onCreate
        // runs.
        ThemeInitializer.initialize(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with detach in onStop; when getInstance returns null both steps are skipped.
        KeyboardListenerHub.getInstance()?.attach(this)
    }

    override fun onStop() {
        super.onStop()
        KeyboardListenerHub.getInstance()?.detach(this)
    }

    /**
     * Null by default, so the themeConfig path is used unless a subclass overrides this.
     */
    open val barSpec: BarSpec?
        get() = null

    @Deprecated(
        message = "use barSpec",
        replaceWith = ReplaceWith("barSpec"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Returns a fresh non-null StatusBarSpec on each access, so status bar styling happens even
     * without an override.
     */
    open val themeConfig: StatusBarSpec?
        get() = StatusBarSpec()

}
