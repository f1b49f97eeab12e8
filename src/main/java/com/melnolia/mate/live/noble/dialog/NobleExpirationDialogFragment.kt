/*
 * Decides whether to warn the user that their noble status is about to end, and renders that
 * warning as a bottom-anchored dialog. Callers use the companion's showIfExpiring. It reads the
 * noble info from UserManager, checks that the end time falls within the next ten days and that
 * nothing was recorded for the current calendar day, then adds the fragment and stores the current
 * time. Once the fragment is attached, it inflates its binding, moves its content above the
 * navigation bar and fills in the level title, icon and end date from the same UserManager data.
 */
package com.melnolia.mate.live.noble.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutNobleExpirationDialogFragmentBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment.WindowParams
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.account.NobleLevel
import app.account.UserManager
import app.account.findRankByName
import app.common.AppPreferences
import app.common.ResourceUtils
import app.common.TimeUtils
import app.scope2.setBottomMargin
import app.click.DebouncedClickListener
import java.util.Calendar

/**
 * 到期弹窗。
 * - 在用户有贵族且 0 ≤ 到期时间 - 当前时间 ≤ 10 天时展示
 * - 每天最多展示一次（通过 [AppPreferences.lastShowNobleExpirationTimeMs] 控制）
 *
 * Show expiration dialog if the user is a noble with end time within 10 days
 * and it has not been shown today.
 */
class NobleExpirationDialogFragment : AbsBaseDialogFragment() {

    companion object {

        /**
         * 到期提示窗口毫秒数（10 天）。
         * Expiration window in milliseconds (10 days).
         */
        private const val EXPIRATION_WINDOW_MILLIS = 10L * 24 * 60 * 60 * 1000

        /**
         * 判断今天是否未展示过到期弹窗。
         * - true：未展示过（需要展示）
         * - false：今天已展示过
         */
        private fun isNotShownToday(): Boolean {
            // The stored timestamp becomes a Calendar in the device's default time zone, so it is
            // compared by calendar date rather than by a 24-hour span.
            val todayTime = Calendar.getInstance().apply {
                timeInMillis = AppPreferences.getLastShowNobleExpirationTimeMs()
            }
            val todayYear = todayTime.get(Calendar.YEAR)
            val todayDay = todayTime.get(Calendar.DAY_OF_YEAR)

            val todayNow = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }
            val nowYear = todayNow.get(Calendar.YEAR)
            val nowDay = todayNow.get(Calendar.DAY_OF_YEAR)
            // Suppose the dialog was shown at 23:50 and this runs at 00:10 the next day:
            // DAY_OF_YEAR differs, so it returns true after only 20 minutes. Comparing YEAR as
            // well stops the same day number in another year from counting as today.
            return todayYear != nowYear || todayDay != nowDay
        }

        /**
         * 若满足条件，展示到期弹窗。
         * Show the expiration dialog when met the conditions.
         */
        fun showIfExpiring(
            fragmentManager: FragmentManager,
            cancelable: Boolean = false,
        ) {
            val info = UserManager.userInfo
            val nobleInfo = info?.selfSpecialEffectsVO?.nobleInfo
            // isNoble must be exactly true, so a null value counts as not noble.
            if (nobleInfo == null || nobleInfo.isNoble != true) return
            val endTimeMillis = nobleInfo.nobleEndTimeMillis
            val nowMillis = System.currentTimeMillis()
            val delta = endTimeMillis - nowMillis
            // Both bounds are inclusive. An end time three days ahead gives a delta of 259,200,000
            // ms, which is within 864,000,000, so the check passes. An end time already past gives
            // a negative delta, and nothing is shown.
            if (delta < 0 || delta > EXPIRATION_WINDOW_MILLIS) return
            if (!isNotShownToday()) return
            val dialog = NobleExpirationDialogFragment().apply {
                isCancelable = cancelable
            }
            // commitAllowingStateLoss lets the add proceed even after the host has saved its
            // state, where commit would throw; the transaction still runs asynchronously.
            fragmentManager.beginTransaction()
                .add(dialog, NobleExpirationDialogFragment::class.java.name)
                .commitAllowingStateLoss()

            // The time is stored when the dialog is queued, not when it appears, so any later call
            // on the same day stops at the day check.
            AppPreferences.setLastShowNobleExpirationTimeMs(nowMillis)
        }
    }

    /**
     * Assigned in onCreateView and read by the setup that onViewCreated runs; touching it before
     * inflation throws.
     */
    private lateinit var binding: LayoutNobleExpirationDialogFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutNobleExpirationDialogFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyStatusBarPadding()
        bindContent()
    }

    /**
     * 为内容区应用底部边距，避免系统栏覆盖。
     * Apply bottom margin to content to avoid overlap with system bars.
     * 先初始化沉浸式栏，再根据状态栏高度增加底部空间。
     */
    private fun applyStatusBarPadding() {
        // Immersion bar setup
        ImmersionBar.with(this).apply {
            // Transparent bars with fullScreen on and fitsSystemWindows off let the window draw
            // behind the system bars, which is why the bottom margin below is needed.
            statusBarColorInt(0)
            statusBarDarkFont(false)
            navigationBarColorInt(0)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }

        // Apply bottom margin to content
        val statusBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        // When getNavigationBarHeight reports 0, the dp_24 dimension is used instead. Either value
        // then has dp_16 added, so a reported 48 px yields 48 px plus the dp_16 size.
        val bottomPadding = if (statusBarHeight == 0) {
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        } else {
            statusBarHeight
        } + ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
        binding.contentLayout.setBottomMargin(bottomPadding)
    }

    /**
     * 绑定内容和交互事件：关闭、立即抢位、贵族信息渲染。
     * Bind all content and interactions: close, lock-noble button, and noble info rendering.
     *
     * 步骤：
     * 1) 关闭按钮点击关闭弹窗
     * 2) “立即抢位”按钮跳转贵族详情并埋点
     * 3) 从 UserManager 读取贵族等级/到期时间并设置到对应 View
     */
    private fun bindContent() {
        binding.flClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        binding.stvLockNoble.setOnClickListener(DebouncedClickListener {
            // The dialog is dismissed before the event is logged and the route is opened, so it is
            // gone whatever the detail screen does.
            dismissAllowingStateLoss()
            StatisticsCenter.addEvent(
                "noble_entrance_click",
                mapOf(
                    "scene" to "noble_expiration_dialog"
                )
            )
            ARouter.getInstance()
                .build("/live/nobleDetail")
                .withString("scene", "2")
                .navigation()
        })

        val info = UserManager.userInfo
        val nobleInfo = info?.selfSpecialEffectsVO?.nobleInfo
        // A missing or unmatched level name falls back to Knight, so the title and icon are always
        // set.
        val nobleLevel = nobleInfo?.nobleLevel.findRankByName() ?: NobleLevel.Knight
        // A missing end time is formatted as 0 ms rather than skipped.
        val endTime = TimeUtils.formatWithPattern(nobleInfo?.nobleEndTimeMillis ?: 0L)
        binding.tvNobleTitle.setText(nobleLevel.title)
        binding.ivNoble.setImageResource(nobleLevel.iconRes)
        binding.tvNobleDesc.text = ResourceUtils.getFormattedString(R.string.text_noble_end_time2, endTime)
        // The selected state lets the text scroll when the layout gives it marquee ellipsizing.
        binding.tvNobleDesc.isSelected = true
    }

    /**
     * Full width, content height and bottom gravity make the dialog sit as a sheet along the
     * bottom edge.
     */
    override val windowParams: WindowParams get() {
        return WindowParams(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.BOTTOM,
        )
    }

    override fun getTheme(): Int {
        return R.style.CommonFullDialog
    }
}
