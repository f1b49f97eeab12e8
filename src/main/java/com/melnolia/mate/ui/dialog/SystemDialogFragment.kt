/*
 * Shows a message dialog with an optional title and with cancel and confirm buttons. Its look
 * comes from values packed into the fragment's arguments bundle. The companion show builds that
 * bundle, stores the two click callbacks in fields, and adds the fragment under a tag. showMessage
 * forwards to show with no title, and dismiss removes a fragment found by tag. While attached, the
 * fragment watches the host's lifecycle and dismisses itself when the host is destroyed.
 * onViewCreated reads each setting back through the private getters, and onStart applies
 * cancelability and a window width chosen by the dialog style.
 */
package com.melnolia.mate.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.databinding.LayoutSystemDialogFragmentBinding
import model.DialogStyle
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.scope2.setTopMargin

class SystemDialogFragment : DialogFragment() {
    /**
     * These are the keys of the arguments bundle. show writes each one and a matching private
     * getter reads it back, so a new setting needs an entry on both sides.
     */
    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_TITLE_COLOR = "key_title_color"
        private const val KEY_MESSAGE = "key_message"
        private const val KEY_MESSAGE_COLOR = "key_message_color"
        private const val KEY_MESSAGE_TEXT_SIZE = "key_message_text_size"
        private const val KEY_CANCEL_TEXT = "key_cancel_text"
        private const val KEY_CANCEL_TEXT_COLOR = "key_cancel_text_color"
        private const val KEY_CONFIRM_TEXT = "key_confirm_text"
        private const val KEY_CONFIRM_TEXT_COLOR = "key_confirm_text_color"
        private const val KEY_TITLE_GRAVITY = "key_title_gravity"
        private const val KEY_MESSAGE_GRAVITY = "key_message_gravity"
        private const val KEY_DIALOG_STYLE = "key_dialog_style"

        /**
         * show, showMessage and dismiss share this default tag, so a caller that never passes a
         * tag can remove what show added.
         */
        private const val TAG = "SystemDialogFragment"
        fun dismiss(
            fm: FragmentManager,
            tag: String = TAG
        ) {
            // The fragment is removed only when the tag resolves to an added SystemDialogFragment.
            // A missing fragment, or a different fragment type under that tag, leaves the manager
            // untouched. commitAllowingStateLoss lets this run after the host has saved its state.
            fm.findFragmentByTag(tag)
                ?.takeIf { it is SystemDialogFragment }
                ?.takeIf { (it as SystemDialogFragment).isAdded }
                ?.let { fragment ->
                    fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                }
        }

        fun show(
            fm: FragmentManager,
            title: CharSequence = "",
            titleColor: Int = ResourceUtils.getColor(R.color.color_t1),
            message: CharSequence = "",
            messageColor: Int = ResourceUtils.getColor(R.color.color_t4),
            messageTextSize: Float = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_14).toFloat(),
            cancelText: CharSequence = ResourceUtils.getString(R.string.text_btn_cancel),
            cancelTextColor: Int = ResourceUtils.getColor(R.color.color_t3),
            cancelListener: (() -> Unit)? = null,
            confirmText: CharSequence = ResourceUtils.getString(R.string.text_btn_confirm),
            confirmTextColor: Int = ResourceUtils.getColor(R.color.color_c1),
            confirmListener: (() -> Unit)? = null,
            cancelable: Boolean = true,
            titleGravity :Int = Gravity.CENTER,
            messageGravity :Int = Gravity.CENTER,
            dialogStyle: DialogStyle = DialogStyle.Normal,
            tag: String = TAG
        ): SystemDialogFragment {
            // The default arguments are resolved through ResourceUtils on each call. The returned
            // instance is only queued by a transaction, so its view does not exist yet when this
            // returns.
            return SystemDialogFragment().apply {
                // The style goes into the bundle as its int code, and getDialogStyle maps it back.
                arguments = bundleOf(
                    KEY_TITLE to title,
                    KEY_TITLE_COLOR to titleColor,
                    KEY_MESSAGE to message,
                    KEY_MESSAGE_COLOR to messageColor,
                    KEY_MESSAGE_TEXT_SIZE to messageTextSize,
                    KEY_CANCEL_TEXT to cancelText,
                    KEY_CANCEL_TEXT_COLOR to cancelTextColor,
                    KEY_CONFIRM_TEXT to confirmText,
                    KEY_CONFIRM_TEXT_COLOR to confirmTextColor,
                    KEY_TITLE_GRAVITY to titleGravity,
                    KEY_MESSAGE_GRAVITY to messageGravity,
                    KEY_DIALOG_STYLE to dialogStyle.code
                )
                // The callbacks are lambdas, so they are kept in fields instead of the bundle.
                this.cancelListener = cancelListener
                this.confirmListener = confirmListener
                // This is set before the transaction is committed. onStart later copies it onto
                // both cancel-on-back and cancel-on-touch-outside.
                isCancelable = cancelable
                fm.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss()
            }
        }

        fun showMessage(
            fm: FragmentManager,
            message: CharSequence = "",
            messageColor: Int = ResourceUtils.getColor(R.color.color_t1),
            messageTextSize: Float = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_17).toFloat(),
            cancelText: CharSequence = ResourceUtils.getString(R.string.text_btn_cancel),
            cancelTextColor: Int = ResourceUtils.getColor(R.color.color_t3),
            cancelListener: (() -> Unit)? = null,
            confirmText: CharSequence = ResourceUtils.getString(R.string.text_btn_confirm),
            confirmTextColor: Int = ResourceUtils.getColor(R.color.color_c1),
            confirmListener: (() -> Unit)? = null,
            cancelable: Boolean = true,
            titleGravity :Int = Gravity.CENTER,
            messageGravity :Int = Gravity.CENTER,
            dialogStyle: DialogStyle = DialogStyle.Normal,
            tag: String = TAG
        ): SystemDialogFragment {
            // This is show with the title left empty, so onViewCreated hides the title view. Its
            // own defaults differ: color_t1 and dp_17 for the message instead of color_t4 and
            // dp_14.
            return show(
                fm,
                message = message,
                messageColor = messageColor,
                messageTextSize = messageTextSize,
                cancelText = cancelText,
                cancelTextColor = cancelTextColor,
                cancelListener = cancelListener,
                confirmText = confirmText,
                confirmTextColor = confirmTextColor,
                confirmListener = confirmListener,
                cancelable = cancelable,
                titleGravity = titleGravity,
                messageGravity = messageGravity,
                dialogStyle = dialogStyle,
                tag = tag
            )
        }
    }

    /**
     * Assigned in onCreateView and used in onViewCreated, which the fragment lifecycle calls in
     * that order.
     */
    private lateinit var viewBinding: LayoutSystemDialogFragmentBinding
    private var cancelListener: (() -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null
    /**
     * This is the host's lifecycle when the context is a LifecycleOwner. When it is null, the
     * observer is created but never registered.
     */
    private var hostLifecycle: Lifecycle? = null
    private var hostObserver: LifecycleEventObserver? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 如果父Activity被意外销毁，则当前Dialog随之销毁
        hostLifecycle = (context as? LifecycleOwner)?.lifecycle
        hostObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // The observer removes itself first and then dismisses with the state-loss
                // variant, because the host is already being torn down.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    dismissAllowingStateLoss()
                }
            }
        }
        hostObserver?.let { hostLifecycle?.addObserver(it) }
    }

    override fun onDetach() {
        // Unregisters the observer and clears both references, so a detached fragment holds no
        // link to the host lifecycle.
        hostObserver?.let { hostLifecycle?.removeObserver(it) }
        hostObserver = null
        hostLifecycle = null
        super.onDetach()
    }

    /**
     * Runs when the dialog is cancelled by back or by a touch outside. The cancel button dismisses
     * instead of cancelling, so it calls cancelListener itself and does not come through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutSystemDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start so the dialog follows isCancelable. Touch-outside cancelling
        // uses the same flag.
        dialog?.run {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                // Small and Normal share the fixed dp_280 width. Big spans the screen minus dp_32:
                // on a 1080 px wide screen where dp_32 is 96 px, the width is 984 px.
                width = when (getDialogStyle()) {
                    DialogStyle.Small, DialogStyle.Normal -> ResourceUtils.getDimensionPixelOffset(R.dimen.dp_280)
                    DialogStyle.Big -> ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelOffset(R.dimen.dp_32)
                }
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(viewBinding) {
            // 标题
            titleTextView.text = getTitle()
            titleTextView.gravity = getTitleGravity()
            titleTextView.setTextColor(getTitleColor())
            // With no title, the title view is gone and the message takes the larger dp_24 top
            // margin. Otherwise the message sits dp_8 below the title.
            if (getTitle().isEmpty()) {
                titleTextView.visibility = View.GONE
                messageTextView.setTopMargin(ResourceUtils.getDimensionPixelOffset(R.dimen.dp_24))
            } else {
                titleTextView.visibility = View.VISIBLE
                messageTextView.setTopMargin(ResourceUtils.getDimensionPixelOffset(R.dimen.dp_8))
            }
            // 消息
            messageTextView.text = getMessage()
            messageTextView.gravity = getMessageGravity()
            messageTextView.setTextColor(getMessageColor())
            // The size is stored in pixels from getDimensionPixelOffset, so it is applied as
            // COMPLEX_UNIT_PX. A scaled unit would convert it a second time.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMessageTextSize())
            // 取消
            cancelTextView.text = getCancelText()
            cancelTextView.setTextColor(getCancelTextColor())
            cancelTextView.setOnClickListener {
                // Dismiss is requested before the callback, so the listener runs while the
                // dismissal is already under way.
                dismissAllowingStateLoss()
                cancelListener?.invoke()
            }
            // 确定
            confirmTextView.text = getConfirmText()
            confirmTextView.setTextColor(getConfirmTextColor())
            confirmTextView.setOnClickListener {
                dismissAllowingStateLoss()
                confirmListener?.invoke()
            }

        }
    }

    private fun getTitle(): CharSequence {
        // A missing key or null arguments both give null from getCharSequence, so the empty
        // fallback covers both cases.
        return arguments?.getCharSequence(KEY_TITLE) ?: ""
    }

    @ColorInt
    private fun getTitleColor(): Int {
        // getInt returns 0 for a missing key. The resource fallback is therefore reached only when
        // arguments is null, and the same holds for the other int getters.
        return arguments?.getInt(KEY_TITLE_COLOR) ?: ResourceUtils.getColor(R.color.color_t1)
    }

    private fun getTitleGravity(): Int {
        return arguments?.getInt(KEY_TITLE_GRAVITY) ?: Gravity.CENTER
    }

    private fun getMessage(): CharSequence {
        return arguments?.getCharSequence(KEY_MESSAGE) ?: ""
    }

    @ColorInt
    private fun getMessageColor(): Int {
        return arguments?.getInt(KEY_MESSAGE_COLOR) ?: ResourceUtils.getColor(R.color.color_t4)
    }

    private fun getMessageGravity(): Int {
        return arguments?.getInt(KEY_MESSAGE_GRAVITY) ?: Gravity.CENTER
    }
    /**
     * 文字的大小，单位PX
     */
    @Px
    private fun getMessageTextSize(): Float {
        // A missing key yields 0f from getFloat, so the dp_14 fallback applies only when arguments
        // is null.
        return arguments?.getFloat(KEY_MESSAGE_TEXT_SIZE) ?: ResourceUtils.getDimensionPixelOffset(R.dimen.dp_14).toFloat()
    }

    private fun getCancelText(): CharSequence {
        return arguments?.getCharSequence(KEY_CANCEL_TEXT) ?: ResourceUtils.getString(R.string.text_btn_cancel)
    }

    @ColorInt
    private fun getCancelTextColor(): Int {
        return arguments?.getInt(KEY_CANCEL_TEXT_COLOR) ?: ResourceUtils.getColor(R.color.color_t3)
    }

    private fun getConfirmText(): CharSequence {
        return arguments?.getCharSequence(KEY_CONFIRM_TEXT) ?: ResourceUtils.getString(R.string.text_btn_confirm)
    }

    @ColorInt
    private fun getConfirmTextColor(): Int {
        return arguments?.getInt(KEY_CONFIRM_TEXT_COLOR) ?: ResourceUtils.getColor(R.color.color_c1)
    }

    private fun getDialogStyle(): DialogStyle {
        // A null or unmatched code, such as Normal's own code, falls through to Normal.
        return when (arguments?.getInt(KEY_DIALOG_STYLE)) {
            DialogStyle.Small.code -> DialogStyle.Small
            DialogStyle.Big.code -> DialogStyle.Big
            else -> DialogStyle.Normal
        }
    }

    /**
     * DialogFragment uses this theme when it builds the dialog in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.CommonDialog
    }


}
