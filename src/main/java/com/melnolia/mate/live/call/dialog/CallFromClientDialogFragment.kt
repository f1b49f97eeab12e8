/*
 * Shows an incoming-call dialog pinned to the top of the screen, built from a CallMessage stored
 * in the fragment arguments. show() sets the arguments, makes the dialog non-cancelable, sets the
 * listener and adds the fragment synchronously. onViewCreated fills in the sender's cover, name,
 * avatar, tags, description and accept icon for the call type. The accept and deny buttons dismiss
 * the dialog and then report the choice through the PermissionCallback.
 */
package com.melnolia.mate.live.call.dialog

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.common.ResourceUtils
import app.image.blurUrl
import app.permission2.PermissionCallback
import app.scope2.setTopMargin
import app.scope2.viewInflater
import call.CallType
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.live.databinding.LayoutCallDialogLocationTagBinding
import com.melnolia.mate.live.databinding.LayoutCallFromClientDialogFragmentBinding

class CallFromClientDialogFragment : AbsCallDialogFragment() {

    private lateinit var viewBinding: LayoutCallFromClientDialogFragmentBinding

    /**
     * Cleared in onDestroyView, so a callback registered here is not kept after the view is gone.
     */
    var listener: PermissionCallback? = null
        set(value) {
            field = value
        }

    /**
     * Read from the arguments on every access. It throws IllegalStateException if the fragment was
     * created without the CallMessage that show() supplies.
     */
    private val callMessage: CallMessage
        get() = checkNotNull(arguments?.getParcelable<CallMessage>(BUNDLE_KEY_CALL_MESSAGE))

    private val senderInfo: UserInfo
        get() = callMessage.sender

    private val chatType: CallType
        get() {
            return callMessage.getChatType()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = LayoutCallFromClientDialogFragmentBinding.inflate(inflater, container, false)
        this.viewBinding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Both the back press and outside touch follow isCancelable. show() sets that to false, so
        // the dialog can only be closed by its buttons or by the base class.
        dialog?.apply {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }

        // Full width, wrap-content height and TOP gravity make the window a strip at the top.
        // attributes is assigned back so the window applies the changed params.
        dialog?.window?.apply {
            setWindowAnimations(R.style.TopDialogWindowAnimation)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.TOP
            attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.run {
            // The cover URL has the blurUrl(50, 50) suffix appended; call_background_shape is
            // passed as the drawable argument.
            ivBackground.loadImageSimple(
                senderInfo.coverUrl.plus(blurUrl(50, 50)),
                R.drawable.call_background_shape
            )

            tvName.text = senderInfo.nickNameEx

            ivHeader.loadImageSimple(
                senderInfo.avatarUrl,
                R.drawable.icon_placeholder
            )

            // Tags are added in a fixed order: location, then age, then one tag per parent tag
            // group.
            llTags.removeAllViews()

            // createLocationTag returns null for a null or empty country, and the safe call then
            // skips addView.
            senderInfo.countryShow.let { createLocationTag(llTags, it) }?.let { llTags.addView(it) }

            // Skipped when age is null; the value is truncated with toInt() before formatting.
            senderInfo.age?.let { age ->
                createTagView(ResourceUtils.getString(R.string.text_age, age.toInt())).also { tagView ->
                    llTags.addView(tagView)
                }
            }

            buildTagViews(senderInfo).let {
                if (it.isNotEmpty()) {
                    it.forEach { tagView ->
                        llTags.addView(tagView)
                    }
                }
            }

            // With no tags, the scroll row is hidden and the description gets the larger dp_8 top
            // margin instead of dp_2.
            if (llTags.childCount == 0) {
                hsvTags.visibility = View.GONE
                tvDesc.setTopMargin(ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_8))
            } else {
                hsvTags.visibility = View.VISIBLE
                tvDesc.setTopMargin(ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_2))
            }

            when (chatType) {
                CallType.Audio -> {
                    tvDesc.setText(ResourceUtils.getString4(R.string.text_call_audio_receive_desc))
                    ivAccept.setImageResource(R.drawable.icon_call_audio)
                }
                CallType.Video -> {
                    tvDesc.setText(ResourceUtils.getString4(R.string.text_call_video_receive_desc))
                    ivAccept.setImageResource(R.drawable.icon_call_video)
                }
            }

            // dismissAllowingStateLoss avoids the state-saved exception and does not run
            // onDestroyView immediately, so listener is still set when the next line calls it.
            llCallDenied.setOnClickListener(
                DebouncedClickListener {
                    dismissAllowingStateLoss()
                    listener?.onDenied()
                }
            )

            llCallAccept.setOnClickListener(
                DebouncedClickListener {
                    dismissAllowingStateLoss()
                    listener?.onGranted()
                }
            )
        }
    }

    /**
     * Inflated with attachToParent false; the caller decides whether to add the returned view.
     */
    fun createLocationTag(parent: LinearLayout, country: String?): View? {
        if (country.isNullOrEmpty()) return null
        return LayoutCallDialogLocationTagBinding.inflate(parent.viewInflater, parent, false).run {
            tvLocation.text = country
            root
        }
    }

    /**
     * Uses the fragment's context, so it must be called while the fragment is attached. Text size
     * is set in pixels from the dp_13 dimension, so it does not follow the user's font scale.
     * Height is fixed at dp_24 and width wraps the text.
     */
    fun createTagView(tag: String?): TextView {
        return TextView(context).apply {
            setBackgroundResource(R.drawable.user_tag_shape)
            gravity = Gravity.CENTER
            val horizontalPadding = ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_6)
            val verticalPadding = 0
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            setSingleLine(true)
            setTextColor(ResourceUtils.getColor(R.color.color_w_100))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_13).toFloat()
            )
            text = tag
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_24),
            )
        }
    }

    /**
     * Each parent tag contributes at most one view, from its first child whose name is non-empty.
     * For example, children named "", "Music" and "Art" give a single "Music" tag. A parent with
     * null children or no named child adds nothing, and a null mateTag gives an empty list.
     */
    fun buildTagViews(user: UserInfo): MutableList<View> {
        val views = mutableListOf<View>()
        user.mateTag?.let { parentTagList ->
            parentTagList.forEach { parentTag: ParentTag ->
                parentTag.childTags?.let { childTagList ->
                    (childTagList.find { childTag: ChildTag -> childTag.name.isNullOrEmpty().not() })
                        ?.let {
                            val tagView = createTagView(it.name ?: "")
                            views.add(tagView)
                        }
                }
            }
        }
        return views
    }

    companion object {

        /**
         * Used as the fragment-manager tag when the dialog is added.
         */
        private val TAG = CallFromClientDialogFragment::class.java.name

        private const val BUNDLE_KEY_CALL_MESSAGE = "key_call_message"

        /**
         * isCancelable and the listener are set before the add transaction.
         * commitNowAllowingStateLoss adds the fragment synchronously, even after the state has
         * been saved, so the returned instance is already in fm.
         */
        fun show(fm: FragmentManager, callMessage: CallMessage, listener: PermissionCallback? = null): CallFromClientDialogFragment {
            return CallFromClientDialogFragment().apply {
                arguments = bundleOf(
                    BUNDLE_KEY_CALL_MESSAGE to callMessage
                )
                isCancelable = false
                this.listener = listener
                fm.beginTransaction().add(this, TAG).commitNowAllowingStateLoss()
            }
        }

    }
}
