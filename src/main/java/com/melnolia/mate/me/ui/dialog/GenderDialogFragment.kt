/*
 * Shows a bottom sheet, narrower than the screen, offering Female, Male, a secret option and
 * Cancel. Each gender option dismisses the sheet and then passes the matching Gender to
 * onGenderSelected, while Cancel only dismisses. The secret option is visible only while
 * UserManager reports that no gender is set. show() creates the dialog, attaches the callback and
 * commits it synchronously, so the fragment is added before show() returns. The bottom padding is
 * derived from the status bar height.
 */
package com.melnolia.mate.me.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.account.UserManager
import app.click.DebouncedClickListener
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.model.enums.Gender
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.LayoutGenderDialogFragmentBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar

class GenderDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: LayoutGenderDialogFragmentBinding
    /**
     * Set by show(). Each gender option invokes it at most once, after dismissal is requested.
     */
    var onGenderSelected: ((Gender) -> Unit)? = null

    /**
     * Width is the screen width minus dp_32. For example, a 1080px screen with dp_32 at 84px gives
     * 996px.
     */
    override val windowParams: WindowParams get() {
        return WindowParams(
            ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.dp_32),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutGenderDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupImmersiveBar()

        binding.femaleText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            onGenderSelected?.invoke(Gender.Female)
        })

        binding.maleText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            onGenderSelected?.invoke(Gender.Male)
        })

        binding.secretText.run {
            // Hidden once a gender has been set.
            isVisible = !UserManager.isGenderSet()
        }
        binding.secretText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            onGenderSelected?.invoke(Gender.Unknown)
        })

        binding.cancelText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
    }

    private fun setupImmersiveBar() {
        ImmersionBar.with(this).run {
            statusBarColorInt(Color.TRANSPARENT)
            statusBarDarkFont(false)
            navigationBarColorInt(Color.TRANSPARENT)
            fitsSystemWindows(true)
            navigationBarDarkIcon(true)
            keyboardEnable(false)
        }.init()

        val barHeight = ImmersionBar.getStatusBarHeight(requireActivity())
        // When the reported height is 0, falls back to the dp_24 dimension from the channel
        // module.
        val statusBarHeight = if (barHeight == 0) ResourceUtils.getDimensionPixelSize(com.melnolia.channel.R.dimen.dp_24) else barHeight
        // Bottom padding is the bar height plus dp_16. For example, 63px plus 42px gives 105px.
        binding.root.setPadding(
            0, 0, 0,
            statusBarHeight + ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
        )
    }

    companion object Factory {
        /**
         * commitNowAllowingStateLoss adds the fragment synchronously and also works after the
         * host's state has been saved.
         */
        fun show(fragmentManager: FragmentManager, onGenderSelected: (Gender) -> Unit): GenderDialogFragment {
            val dialog = GenderDialogFragment()
            dialog.onGenderSelected = onGenderSelected
            fragmentManager.beginTransaction()
                .add(dialog, GenderDialogFragment::class.java.name)
                .commitNowAllowingStateLoss()
            return dialog
        }
    }
}
