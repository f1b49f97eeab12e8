/*
 * Shows a small centered dialog where the user picks Female or Male. Tapping an option different
 * from the current user info's gender asks the activity-scoped HomeViewModel to update it. The
 * dialog then dismisses itself whether or not a request was sent. On success the callback posts
 * SexualUpdatedEvent and opens SexualResultDialogFragment on the host activity's fragment manager;
 * on failure it shows the returned message as a toast.
 */
package com.melnolia.mate.home.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.account.UserManager
import app.common.ResourceUtils
import events.SexualUpdatedEvent
import app.model.enums.Gender
import app.scope2.isActivityDestroyed
import app.click.DebouncedClickListener
import app.toast.ToastHelper
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutSelectSexualDialogFragmentBinding
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 更换性别
 */
class SelectSexualDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: LayoutSelectSexualDialogFragmentBinding
    /**
     * Scoped to the host activity, so the update request and its callbacks do not depend on this
     * dialog staying open.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    override fun getTheme(): Int {
        return R.style.CommonFullDialogWithoutDim
    }

    override val windowParams: WindowParams get() {
        return WindowParams(
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_280),
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_194),
            Gravity.CENTER
        )
    }

    override fun getWindowAnimationStyle(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutSelectSexualDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // While the change is locked there is no close button, and with show's default
        // isCancelable of false, picking an option is the only way out.
        binding.ivClose.isVisible = !UserManager.isSexualChangeLocked()
        binding.ivClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
        binding.llFemale.setOnClickListener(DebouncedClickListener {
            // If userInfo is null the comparison is still true, so a request is sent.
            if (UserManager.userInfo?.sexualEnum != Gender.Female) {
                changeSexual(Gender.Female)
            }
            // Dismissal follows right after the request starts, not after it completes, which is
            // why changeSexual's callbacks use the activity rather than this fragment.
            dismissAllowingStateLoss()
        })
        binding.llMale.setOnClickListener(DebouncedClickListener {
            if (UserManager.userInfo?.sexualEnum != Gender.Male) {
                changeSexual(Gender.Male)
            }
            dismissAllowingStateLoss()
        })
    }

    private fun changeSexual(sexual: Gender) {
        // Captured once so the success callback can still reach the activity's fragment manager
        // after this dialog has been dismissed.
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isActivityDestroyed) {
            // Passes the enum's raw value and runs the request in the activity's lifecycleScope,
            // so it is cancelled only with the activity.
            viewModel.updateUserSexual(hostActivity.lifecycleScope, sexual.value, {
                LiveEventBus.get(SexualUpdatedEvent::class.java).post(SexualUpdatedEvent())
                SexualResultDialogFragment.show(hostActivity.supportFragmentManager, sexual)
            }, { _, message ->
                ToastHelper.showShortToast(message)
            })
        }
    }

    companion object {

        fun show(fragmentManager: FragmentManager, isCancelable: Boolean = false): SelectSexualDialogFragment {
            val fragment = SelectSexualDialogFragment()
            fragment.isCancelable = isCancelable
            // The class name is the tag, and commitAllowingStateLoss lets show run even after the
            // host's state has been saved.
            fragmentManager.beginTransaction().add(fragment, SelectSexualDialogFragment::class.java.name).commitAllowingStateLoss()
            return fragment
        }
    }
}
