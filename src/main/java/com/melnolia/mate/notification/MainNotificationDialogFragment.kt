/*
 * Shows a centered notification-permission prompt with an open action and a close action. show
 * creates the fragment, adds it as a dialog under its class-name tag and returns it. onCreateView
 * inflates the binding, and onViewCreated wires the debounced buttons. The window width, height,
 * gravity and animation come from overrides of hooks on AbsBaseDialogFragment.
 */
package com.melnolia.mate.notification

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.common.ResourceUtils
import com.melnolia.mate.core.base.permission.PermissionLite
import app.click.DebouncedClickListener
import com.melnolia.mate.notification.databinding.LayoutMainNotificationDialogFragmentBinding
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment

class MainNotificationDialogFragment : AbsBaseDialogFragment() {
    /**
     * Set in onCreateView, so it must not be read before onCreateView runs.
     */
    private lateinit var binding: LayoutMainNotificationDialogFragmentBinding

    companion object{
        /**
         * Adding without a container id shows it as a dialog. The commit runs asynchronously, so
         * the returned instance is not attached yet.
         */
        fun show(fragmentManager: FragmentManager): MainNotificationDialogFragment {
            return MainNotificationDialogFragment().apply {
                fragmentManager.beginTransaction()
                    .add(this, MainNotificationDialogFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LayoutMainNotificationDialogFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Opening asks for the permission and dismisses right away, without waiting for the
        // result.
        binding.openText.setOnClickListener(DebouncedClickListener{
            PermissionLite.requestNotificationsPermission(activity)
            dismissAllowingStateLoss()
        })

        binding.closeText.setOnClickListener(DebouncedClickListener{
            dismissAllowingStateLoss()
        })

    }

    /**
     * Fixed 300dp width and content-wrapping height, centered on screen.
     */
    override val windowParams: WindowParams
        get() = WindowParams(
            width = ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_300),
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.CENTER
        )

    override fun getWindowAnimationStyle(): Int {
        return 0
    }

}
