/*
 * Shows an incoming call from a host as a dialog pinned to the top of the screen, built from a
 * CallMessage passed in the fragment arguments. The companion show method stores the message under
 * a bundle key, attaches the listener and adds the fragment at once. onCreateView inflates the
 * binding, onStart sizes and positions the window, and onViewCreated fills in the sender, price,
 * tags and call-type text. The sender and call type are read back through getters that parse the
 * arguments each time they are used. Tapping deny or accept dismisses the dialog and then reports
 * onDenied or onGranted to the listener, which is cleared when the view is destroyed.
 */
package com.melnolia.mate.live.call.dialog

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
import app.image.loadImageSimple
import app.permission2.PermissionCallback
import app.scope2.setTopMargin
import app.scope2.viewInflater
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.live.databinding.LayoutCallDialogLocationTagBinding
import com.melnolia.mate.live.databinding.LayoutCallFromHostDialogFragmentBinding
import app.click.DebouncedClickListener

/**
 * call from host
 */
class CallFromHostDialogFragment : AbsCallDialogFragment() {

    companion object {

        val TAG: String = CallFromHostDialogFragment::class.java.name

        /**
         * Returns the instance so the caller can keep it; commitNowAllowingStateLoss runs the add
         * right away even after state is saved, at the cost that the add may not be restored.
         */
        fun show(fm: FragmentManager, callMessage: CallMessage, listener: PermissionCallback? = null): CallFromHostDialogFragment {
            return CallFromHostDialogFragment().apply {
                arguments = bundleOf(
                    "key_call_message" to callMessage
                )
                isCancelable = false
                // The listener is a plain field rather than an argument, so a fragment recreated
                // by the system starts with a null listener and its taps report nothing.
                this.listener = listener
            }.also {
                fm.beginTransaction()
                    .add(it, TAG)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    lateinit var viewBinding: LayoutCallFromHostDialogFragmentBinding

    var listener: PermissionCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutCallFromHostDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the caller's callback so the fragment does not hold it beyond the view's
        // lifetime.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Applies the isCancelable value set in show, false by default, to both the back key
            // and outside touches, which blocks both.
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.window?.apply {
            setWindowAnimations(R.style.TopDialogWindowAnimation)

            // Makes the dialog full width and only as tall as its content, anchored at the top of
            // the window.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.run {
            // 背景图
            ivBackground.loadImageSimple(
                sender.coverUrl + blurUrl(50, 50),
                R.drawable.call_background_shape
            )
            // 头像
            ivHeader.loadImageSimple(sender.avatarUrl, R.drawable.icon_placeholder)
            // 昵称
            tvName.text = sender.nickNameEx
            // 通话费用
            val expense = when (chatType) {
                // Picks the voice or video price by call type; a missing rule or price becomes 0.
                // For example, Video with a video price of 30 shows "30" plus the unit text, while
                // Audio with no voice price hides the price and shows the accept text.
                CallType.Audio -> callMessage.expenseRule?.voice
                CallType.Video -> callMessage.expenseRule?.video
            } ?: 0
            if (expense > 0) {
                // 有费用的情况
                tvExpense.visibility = View.VISIBLE
                tvExpenseSuffix.visibility = View.VISIBLE
                tvExpense.text = expense.toString()
                tvExpenseUnit.text = ResourceUtils.getString4(R.string.text_call_expense_unit)
            } else {
                // 免费的情况
                tvExpense.visibility = View.GONE
                tvExpenseSuffix.visibility = View.GONE
                tvExpenseUnit.text = ResourceUtils.getString4(R.string.text_call_accept)
            }
            // 标签
            llTags.removeAllViews()
            // Tags are added in a fixed order: location first, then age, then mate tags.
            createLocationTag(llTags, sender.countryShow)
                ?.let {
                    llTags.addView(it)
                }
            sender.age?.let {
                val view = createTagView(text = ResourceUtils.getString(R.string.text_age, arrayOf<Any>(it)))
                llTags.addView(view)
            }
            getTagViews(sender)
                .takeIf { it.isNotEmpty() }
                ?.forEach {
                    llTags.addView(it)
                }
            // The description sits 2dp below a visible tag row, or 8dp below when there are no
            // tags and the row is hidden.
            if (llTags.childCount != 0) {
                hsvTags.visibility = View.VISIBLE
                tvDesc.setTopMargin(ResourceUtils.getDimensionPixelOffset(R.dimen.dp_2))
            } else {
                hsvTags.visibility = View.GONE
                tvDesc.setTopMargin(ResourceUtils.getDimensionPixelOffset(R.dimen.dp_8))
            }
            // 提示
            when (chatType) {
                CallType.Audio -> {
                    tvDesc.text = ResourceUtils.getString4(R.string.text_call_audio_receive_desc)
                    ivAccept.setImageResource(R.drawable.icon_call_audio)
                }

                CallType.Video -> {
                    tvDesc.text = ResourceUtils.getString4(R.string.text_call_video_receive_desc)
                    ivAccept.setImageResource(R.drawable.icon_call_video)
                }
            }
            // 拒绝
            flCallDenied.setOnClickListener(
                DebouncedClickListener {
                    // Both buttons dismiss the dialog before telling the listener the outcome.
                    dismissAllowingStateLoss()
                    listener?.onDenied()
                }
            )
            // 接受
            llCallAccept.setOnClickListener(
                DebouncedClickListener {
                    dismissAllowingStateLoss()
                    listener?.onGranted()
                }
            )
        }
    }

    /**
     * Returns null for a null or empty country, so no blank location tag is added.
     */
    private fun createLocationTag(parent: LinearLayout, country: String?): View? {
        if (country.isNullOrEmpty()) {
            return null
        }
        val tagsBinding = LayoutCallDialogLocationTagBinding.inflate(parent.viewInflater, parent, false)
        tagsBinding.tvLocation.text = country
        return tagsBinding.root
    }

    /**
     * Builds a pill-shaped tag in code that is one line high, a fixed 24dp tall and as wide as its
     * text. The text size is given in pixels from a dimen resource.
     */
    private fun createTagView(text: String?): TextView {
        return TextView(context).apply {
            setBackgroundResource(R.drawable.user_tag_shape)
            gravity = Gravity.CENTER
            val padding = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_6)
            setPadding(padding, 0, padding, 0)
            isSingleLine = true
            setTextColor(ResourceUtils.getColor(R.color.color_w_100))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimension(R.dimen.dp_13).toFloat(),
            )
            setText(text)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResourceUtils.getDimensionPixelOffset(R.dimen.dp_24)
            )
        }
    }

    /**
     * For each mate tag, only its first child with a non-empty name becomes a view. Tags with no
     * children, or with only unnamed children, add nothing, so three tags where one has only blank
     * children yield two views.
     */
    private fun getTagViews(userInfo: UserInfo): List<View> {
        val list = mutableListOf<View>()
        userInfo.mateTag
            ?.forEach { tag ->
                tag.childTags
                    ?.firstOrNull { !it.name.isNullOrEmpty() }
                    ?.let {
                        list.add(
                            createTagView(it.name ?: "")
                        )
                    }
            }
        return list
    }

    private val sender: UserInfo
        get() = callMessage.sender

    private val callMessage: CallMessage
        get() {
            // Any missing arguments or a missing message key makes error throw an
            // IllegalStateException rather than return null.
            return arguments?.getParcelable<CallMessage>("key_call_message") ?: error("Required value was null.")
        }

    private val chatType: CallType
        get() = callMessage.getChatType()
}
