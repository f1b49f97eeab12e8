/*
 * Shows an embedded bottom prompt asking the user to turn on notifications, in a Live or Chat
 * layout picked by DialogStyle. The companion show skips or removes the prompt when notifications
 * are already enabled and applies a once-per-day limit kept in AppPreferences. It then stores
 * style, avatar and scene in the arguments and adds the fragment to a container. The instance
 * reads those arguments back to choose its theme, layout, back handling and click behavior.
 * onResume dismisses it once the permission turns on.
 */
package com.melnolia.mate.notification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.common.AppPreferences
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.core.base.permission.PermissionLite
import app.click.DebouncedClickListener
import com.melnolia.mate.notification.databinding.LayoutBottomChatDialogNotificationBinding
import com.melnolia.mate.notification.databinding.LayoutBottomLiveDialogNotificationBinding
import dialog.DialogStyle
import com.aldavia.boba.log.statistics.StatisticsCenter
import java.util.Calendar

class BottomNotificationDialogFragment : DialogFragment() {
    private var liveBinding: LayoutBottomLiveDialogNotificationBinding? = null
    private var chatBinding: LayoutBottomChatDialogNotificationBinding? = null
    /**
     * Assigned only by show for the Chat style; it is not in the arguments, so a recreated
     * fragment has it null.
     */
    var onDismissCallback: (() -> Unit)? = null

    companion object {
        fun show(
            activity: FragmentActivity,
            fragmentManager: FragmentManager = activity.supportFragmentManager,
            containerViewId: Int,
            style: DialogStyle,
            scene: String,
            avatar: String? = null,
            once: Boolean = false
        ) {
            // With permission already granted, any prompt still on screen is removed and nothing
            // new is shown.
            if (PermissionLite.areNotificationsEnabled(activity)) {
                dismissExisting(fragmentManager)
                return
            }

            val liveNotificationTimeMs = AppPreferences.getLiveNotificationTimeMs()
            // The daily limit applies only when once is true. A Live prompt already shown today
            // returns early; without once it always shows.
            if (style == DialogStyle.Live && once && isSameDay(liveNotificationTimeMs)) {
                return
            }

            val chatListNotificationTimeMs = AppPreferences.getChatListNotificationTimeMs()
            if (style == DialogStyle.Chat && once && isSameDay(chatListNotificationTimeMs)) {
                return
            }

            BottomNotificationDialogFragment().apply {
                arguments = bundleOf("style" to style, "avatar" to avatar, "scene" to scene)

                // Live stamps the time as soon as it is shown. Chat stamps the time only when the
                // user closes it, through the callback.
                when (style) {
                    DialogStyle.Live -> AppPreferences.setLiveNotificationTimeMs(
                        System.currentTimeMillis())

                    DialogStyle.Chat -> onDismissCallback = {
                        AppPreferences.setChatListNotificationTimeMs(System.currentTimeMillis())
                    }
                }

                // Adding with a container id places the view inside that container. The class-name
                // tag is what dismissExisting looks up. commitAllowingStateLoss lets this run even
                // after state is saved.
                fragmentManager.beginTransaction()
                    .add(containerViewId, this, BottomNotificationDialogFragment::class.java.name)
                    .commitAllowingStateLoss()

                StatisticsCenter.addEvent(
                    "request_notification_guide_impr",
                    mapOf("scene" to scene))
            }
        }

        private fun dismissExisting(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag(
                BottomNotificationDialogFragment::class.java.name
            ) as? BottomNotificationDialogFragment
            if (dialog != null && dialog.isAdded) {
                fragmentManager.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss()
            }
        }

        /**
         * Compares year and day-of-year in the default calendar and time zone. A stamp at 23:59
         * yesterday against 00:01 now gives different days, so this returns false.
         */
        private fun isSameDay(timeInMillis: Long): Boolean {
            val calendarSrc = Calendar.getInstance().apply {
                this.timeInMillis = timeInMillis
            }

            val year = calendarSrc.get(Calendar.YEAR)
            val dayOfYear = calendarSrc.get(Calendar.DAY_OF_YEAR)

            val calendarDst = Calendar.getInstance()
            val nowYear = calendarDst.get(Calendar.YEAR)
            val nowDayOfYear = calendarDst.get(Calendar.DAY_OF_YEAR)

            return year == nowYear && dayOfYear == nowDayOfYear
        }
    }

    /**
     * Falls back to Live when arguments are missing, so every when over style below always has a
     * branch.
     */
    private val style: DialogStyle
        get() = arguments?.getSerializable("style") as? DialogStyle ?: DialogStyle.Live

    private val avatar: String?
        get() = arguments?.getString("avatar")

    private val scene: String
        get() = arguments?.getString("scene") ?: ""

    override fun getTheme(): Int {
        return when (style) {
            DialogStyle.Live -> R.style.CommonDialog
            DialogStyle.Chat -> R.style.CommonDialogWithoutDim
        }
    }

    /**
     * Only the Live style intercepts back presses. The callback is bound to this fragment's
     * lifecycle, so it stops when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (style == DialogStyle.Live) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismissAllowingStateLoss()
                }
            }
            requireActivity().onBackPressedDispatcher.addCallback(this, callback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Only one of the two bindings is set, and bindViews uses that to decide which listeners
        // to attach.
        return when (style) {
            DialogStyle.Live -> {
                LayoutBottomLiveDialogNotificationBinding.inflate(layoutInflater, container, false).also {
                    liveBinding = it
                }.root
            }

            DialogStyle.Chat -> {
                LayoutBottomChatDialogNotificationBinding.inflate(layoutInflater, container, false).also {
                    chatBinding = it
                }.root
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Covers a return from system settings after the user granted the permission there.
        if (PermissionLite.areNotificationsEnabled(requireContext())) {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        chatBinding?.let { binding ->
            binding.closeIcon.setOnClickListener(DebouncedClickListener {
                // invoke returns Unit, which is non-null, so the fallback runs only when no
                // callback was set. This way the Chat close is still stamped after the fragment is
                // recreated.
                dismissAllowingStateLoss()
                onDismissCallback?.invoke()
                    ?: AppPreferences.setChatListNotificationTimeMs(System.currentTimeMillis())
            })

            binding.openText.setOnClickListener(DebouncedClickListener {
                PermissionLite.requestNotificationsPermission(activity)
                StatisticsCenter.addEvent(
                    "request_notification_guide_click",
                    mapOf("scene" to scene))
                dismissAllowingStateLoss()
            })
        }

        // Loads the avatar passed to show, with a placeholder image used while it loads or when it
        // is null.
        liveBinding?.let { binding ->
            binding.avatar.loadImageSimple(
                avatar,
                R.drawable.icon_placeholder,
                ImageSize.M
            )

            binding.notifySwitch.setOnClickListener(DebouncedClickListener {
                PermissionLite.requestNotificationsPermission(activity)
                StatisticsCenter.addEvent(
                    "request_notification_guide_click",
                    mapOf("scene" to scene))
                dismissAllowingStateLoss()
            })
        }
    }
}
