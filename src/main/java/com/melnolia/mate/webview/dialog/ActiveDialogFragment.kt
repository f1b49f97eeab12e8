/*
 * Shows a dialog with a title, a body and a seconds countdown, and dismisses itself when the
 * countdown ends. newInstance packs the arguments into a bundle and adds the fragment at once.
 * onCreate reads the arguments back, falling back to defaults. onViewCreated fills in the text and
 * starts a coroutine that updates the counter once a second. Touch-outside and back-key cancelling
 * are turned off, so the countdown is what closes it.
 */
package com.melnolia.mate.webview.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.scope2.viewLifecycleScope
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.webview.R
import com.melnolia.mate.webview.databinding.DialogActiveBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActiveDialogFragment : BaseDialogFragment() {

    private var binding: DialogActiveBinding? = null
    private var title = ""
    private var content = ""
    private var time = 3.0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window gets a transparent background and full width, so the layout supplies the
        // visible shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(TITLE_KEY, "") ?: ""
        content = arguments?.getString(CONTENT_KEY, "") ?: ""
        // A missing time falls back to 3.0 seconds.
        time = arguments?.getDouble(TIME_KEY, 3.0) ?: 3.0
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogActiveBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
    }

    private fun updateViews() {
        binding?.tvTitle?.text = title
        binding?.tvContent?.text = content
        startCountdown()
    }

    private fun startCountdown() {
        viewLifecycleScope.launch {
            // The time is truncated. With 2.9 it becomes 2, shows "2s" then "1s", and dismisses
            // after about two seconds. With 0.5 it becomes 0, the loop is skipped and the dialog
            // closes immediately.
            var timeInt = time.toInt()
            while (timeInt > 0) {
                binding?.tvTime?.text = "${timeInt}s"
                --timeInt
                delay(1000L)
            }
            // Allowing state loss lets the dismiss go through even if the host has already saved
            // its state.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TITLE_KEY = "title"
        const val CONTENT_KEY = "content"
        const val TIME_KEY = "time"
        fun newInstance(fragmentManager: FragmentManager, title: String?, content: String, time: Double): ActiveDialogFragment {
            val bundle = bundleOf(
                TITLE_KEY to title,
                CONTENT_KEY to content,
                TIME_KEY to time
            )
            val dialogFragment = ActiveDialogFragment().apply {
                arguments = bundle
            }
            // commitNow adds the fragment synchronously under its class name, so the returned
            // instance is already attached.
            fragmentManager.beginTransaction().add(dialogFragment, ActiveDialogFragment::class.java.name).commitNowAllowingStateLoss()
            return dialogFragment
        }
    }
}
