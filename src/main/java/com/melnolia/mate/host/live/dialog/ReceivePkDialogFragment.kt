/*
 * Shows one PKMessage and hands the host's choice back to whoever opened the dialog. show stores
 * the message in the arguments and returns the fragment, so the caller registers the four
 * callbacks afterwards. onViewCreated reads the message back, fills the header and wires each
 * button to answer, which runs the matching callback and then closes the dialog. The callbacks
 * live only in fields, so an instance rebuilt from its arguments has all four null, and a tap
 * there just closes it.
 */
package com.melnolia.mate.host.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.databinding.DialogReceivePkBinding
import com.melnolia.mate.live.api.model.PKMessage

/**
 * A PK invitation from another host: accept or refuse it, or, for a PK already running
 * (isAgain), continue with one more round or close it.
 */
class ReceivePkDialogFragment : BaseDialogFragment() {

    companion object {
        private val FRAGMENT_TAG = ReceivePkDialogFragment::class.java.name
        private const val KEY_MESSAGE = "pk_message"

        fun show(fm: FragmentManager, message: PKMessage?): ReceivePkDialogFragment {
            val fragment = ReceivePkDialogFragment()
            // A null message is stored as it is; onViewCreated then closes the dialog without
            // showing anything.
            fragment.arguments = bundleOf(KEY_MESSAGE to message)
            // The commit runs at once, even after state is saved, so dismissIfShowing can find the
            // fragment by tag straight away.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
            return fragment
        }

        /**
         * Does nothing when no fragment has the tag or the fragment under it is of another class.
         */
        fun dismissIfShowing(fm: FragmentManager) {
            (fm.findFragmentByTag(FRAGMENT_TAG) as? ReceivePkDialogFragment)?.dismissNowSafely()
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView.
     */
    private var binding: DialogReceivePkBinding? = null
    private var acceptCallback: ((PKMessage) -> Unit)? = null
    private var refuseCallback: ((PKMessage) -> Unit)? = null
    private var continueCallback: ((PKMessage) -> Unit)? = null
    private var closeCallback: ((PKMessage) -> Unit)? = null

    fun setAcceptCallback(callback: (PKMessage) -> Unit) {
        acceptCallback = callback
    }

    fun setRefuseCallback(callback: (PKMessage) -> Unit) {
        refuseCallback = callback
    }

    fun setContinueCallback(callback: (PKMessage) -> Unit) {
        continueCallback = callback
    }

    fun setCloseCallback(callback: (PKMessage) -> Unit) {
        closeCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogReceivePkBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        @Suppress("DEPRECATION")
        val message: PKMessage = arguments?.getParcelable(KEY_MESSAGE) ?: run {
            dismissNowSafely()
            return
        }
        b.avatarImage.loadImageSimple(message.avatar, size = ImageSize.M)
        b.nameText.text = message.nickName.orEmpty()
        b.accountIdText.text = message.accountId.orEmpty()
        b.viewerCountText.text = message.viewerCount.toString()
        // A PK already running offers one more round or closing; a new one accept or refuse.
        b.receiveActionLayout.visibility = if (message.isAgain) View.GONE else View.VISIBLE
        b.pkActionLayout.visibility = if (message.isAgain) View.VISIBLE else View.GONE
        // Each button answers with the same message read above; when its callback was never set,
        // the tap only closes the dialog.
        b.acceptButton.setOnThrottledClickListener(onClick = { answer(acceptCallback, message) })
        b.refuseButton.setOnThrottledClickListener(onClick = { answer(refuseCallback, message) })
        b.continueButton.setOnThrottledClickListener(onClick = { answer(continueCallback, message) })
        b.closeButton.setOnThrottledClickListener(onClick = { answer(closeCallback, message) })
    }

    /**
     * The callback runs first, while the dialog is still added, and the dialog closes whether or
     * not a callback was set.
     */
    private fun answer(callback: ((PKMessage) -> Unit)?, message: PKMessage) {
        callback?.invoke(message)
        dismissNowSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
