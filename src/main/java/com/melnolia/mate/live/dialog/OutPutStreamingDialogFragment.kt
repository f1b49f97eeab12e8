/*
 * Bottom-anchored confirm dialog with a confirm button and a cancel button, shown through the
 * companion show method. While attached, it observes the host activity's lifecycle and dismisses
 * itself when that activity is destroyed. Callers register a confirm callback and a dismiss
 * callback through setters. The dismiss callback runs on every dismissal, while the confirm
 * callback runs only from the confirm button.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutOutPutStreamDialogFragmentBinding
import app.scope2.setOnThrottledClickListener
import app.scope2.dismissNowSafely

class OutPutStreamingDialogFragment: DialogFragment() {

    private lateinit var viewBinding: LayoutOutPutStreamDialogFragmentBinding

        /**
     * 帮助 DialogFragment 在 Activity 结束生命周期 onDestroy 时能够自动销毁。
     */
    private val observer = object : LifecycleEventObserver {
        // The observer removes itself before dismissing, so a second event cannot trigger the
        // dismissal again.
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                dismissNowSafely()
            }
        }
    }

    /**
     * Empty lambdas by default, so both can be invoked without null checks; they live only in this
     * instance's fields.
     */
    private var onConfirmClick: () -> Unit = {}
    private var onDismissListener: () -> Unit = {}

    fun setOnDismissListener(click: () -> Unit) {
        this.onDismissListener = click
    }

    fun setOnConfirmClickListener(click: () -> Unit) {
        this.onConfirmClick = click
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a LifecycleOwner host, such as a ComponentActivity, gets the auto-dismiss behavior.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(observer)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = LayoutOutPutStreamDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the registration made in onAttach so the activity no longer holds this fragment.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(observer)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for confirm, cancel, back or outside dismissal, and host destruction alike.
        onDismissListener.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // 添加动画
            setWindowAnimations(R.style.DialogWindowAnimation)
            // Full width, height from content and bottom gravity make the window sit like a bottom
            // sheet.
            var lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.tv.setOnThrottledClickListener {
            // Confirm dismisses the dialog and then runs the callback; cancel only dismisses, so
            // callers learn of a cancel only through the dismiss listener.
            this.dismissNowSafely()
            this.onConfirmClick.invoke()
        }

        viewBinding.tvCancel.setOnThrottledClickListener {
            this.dismissNowSafely()
        }
    }

    companion object {
        private val TAG = LiveSettingDialogFragment::class.java.name
        fun show(fm: FragmentManager): OutPutStreamingDialogFragment {
            val f = OutPutStreamingDialogFragment()
            // The commit runs synchronously and is allowed after state saving, so the returned
            // instance is already added when callers attach listeners.
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss()
            return f
        }
    }


}
