/*
 * A bottom sheet with two rows that store a value of 720 or 540; it starts from the value passed
 * to show. Tapping a row marks it, stores its value, dismisses the sheet and then reports the
 * value through onFpsSelected. The value comes from arguments in onCreate and defaults to 720. If
 * the host context is a LifecycleOwner, an observer added in onAttach dismisses the sheet when the
 * host is destroyed, and onDetach removes it.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogChooseFpsBinding

class ChooseFpsDialogFragment : DialogFragment() {
    companion object {
        val TAG: String = ChooseFpsDialogFragment::class.java.name
        /**
         * Arguments key for the starting value.
         */
        const val ARG_CHOOSE_FPS = "choose_fps"

        /**
         * 显示弹窗
         */
        fun show(fm: FragmentManager, choose: Int): ChooseFpsDialogFragment {
            val fragment = ChooseFpsDialogFragment()
            fragment.arguments = bundleOf(ARG_CHOOSE_FPS to choose)
            fm
                .beginTransaction()
                .add(fragment, TAG)
                .commitNowAllowingStateLoss()
            return fragment
        }
    }

    private lateinit var binding: DialogChooseFpsBinding
    /**
     * Any starting value other than 720 marks the second row. For example, show(fm, 60) marks
     * ivChoose2 while selectedFps stays 60 until a row is tapped, so ivBack would report 60.
     */
    private var selectedFps = 720
    /**
     * A plain field that is not kept in arguments, so an instance the framework recreates has it
     * null until the caller sets it again.
     */
    var onFpsSelected: ((Int) -> Unit)? = null

    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                // It unregisters itself before dismissing, so it runs at most once per host
                // lifecycle.
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(this)
                    dismissNowSafely()
                }

                else -> return
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt's default covers a missing key, and the elvis covers null arguments.
        selectedFps = arguments?.getInt(ARG_CHOOSE_FPS, 720) ?: 720
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogChooseFpsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onStart() {
        super.onStart()
        // The block is skipped when there is no dialog or window. Inside with, `attributes = this`
        // calls the window's setter, which makes the width, height and gravity changes take
        // effect.
        dialog?.window?.run {
            setWindowAnimations(R.style.DialogWindowAnimation)
            with(attributes) {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
                attributes = this
            }
        }

    }

    /**
     * onViewCreated
     *
     * @param view View
     * @param savedInstanceState Bundle?
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // Close dismisses without calling the callback; back dismisses and then reports the
            // current selectedFps.
            ivCloseButton.setOnThrottledClickListener { dismissAllowingStateLoss() }
            ivBack.setOnThrottledClickListener {
                dismissNowSafely()
                onFpsSelected?.invoke(selectedFps)
            }

            // 设置初始选中状态
            if (selectedFps == 720) {
                ivChoose.isSelected = true
                ivChoose2.isSelected = false
            } else {
                ivChoose2.isSelected = true
                ivChoose.isSelected = false
            }

            // ll480 is bound to the listener that stores 540.
            ll720.setOnThrottledClickListener(onClick = Select720Listener(this, this@ChooseFpsDialogFragment))
            ll480.setOnThrottledClickListener(onClick = Select540Listener(this, this@ChooseFpsDialogFragment))
        }
    }

    //720
    class Select720Listener(private val bindingAlias: DialogChooseFpsBinding,
                            private val fragment: ChooseFpsDialogFragment) : Function1<View?, Unit> {
        /**
         * The callback runs after dismissNowSafely, so the receiver gets the value once the sheet
         * is already gone.
         */
        override fun invoke(it: View?) {
            bindingAlias.ivChoose.isSelected = true
            bindingAlias.ivChoose2.isSelected = false
            fragment.selectedFps = 720
            fragment.dismissNowSafely()
            fragment.onFpsSelected?.invoke(fragment.selectedFps)
        }
    }

    /**
     * As a nested class it can write the fragment's private selectedFps.
     */
    private class Select540Listener(private val bindingAlias: DialogChooseFpsBinding,
                            private val fragment: ChooseFpsDialogFragment) : Function1<View?, Unit> {
        override fun invoke(it: View?) {
            bindingAlias.ivChoose2.isSelected = true
            bindingAlias.ivChoose.isSelected = false
            fragment.selectedFps = 540
            fragment.dismissNowSafely()
            fragment.onFpsSelected?.invoke(fragment.selectedFps)
        }
    }

    override fun onDestroyView() {
        // Adds nothing beyond the superclass behavior.
        super.onDestroyView()
    }
}
