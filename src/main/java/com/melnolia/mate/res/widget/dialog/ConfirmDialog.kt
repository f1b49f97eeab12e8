/*
 * A centred confirmation dialog whose title, message and two buttons are set through setters
 * before it is first shown. Each setter only stores a string or listener in a field. onCreate then
 * inflates the layout and calls updateViews once to copy those fields into the views. Any setter
 * called after onCreate changes the field but not what is on screen, because updateViews does not
 * run again.
 */
package com.melnolia.mate.res.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.belrovio.res.R

class ConfirmDialog(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null

    /**
     * A null or blank value hides the matching view (GONE) instead of showing empty text, so a
     * dialog with no cancel text shows only the confirm button.
     */
    private var titleText: String? = null
    private var contentText: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null

    /**
     * If no listener is set, setOnClickListener(null) leaves the button without a handler. Neither
     * button dismisses the dialog on its own, so a listener has to call dismiss if the dialog
     * should close.
     */
    private var cancelListener: View.OnClickListener? = null
    private var confirmListener: View.OnClickListener? = null

    /**
     * This must run after setContentView, because findViewById has no views to find before the
     * layout is set. The safe calls skip any id the layout lacks.
     */
    private fun updateViews() {
        titleView = findViewById(R.id.tvTitle)
        contentView = findViewById(R.id.tvContent)
        cancelView = findViewById(R.id.tvCancel)
        confirmView = findViewById(R.id.tvConfirm)
        // isBlank also treats whitespace as empty, so "  " hides the title just as null does.
        if (titleText == null || titleText!!.isBlank()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = titleText
            titleView?.visibility = View.VISIBLE
        }
        if (contentText == null || contentText!!.isBlank()) {
            contentView?.visibility = View.GONE
        } else {
            contentView?.text = contentText
            contentView?.visibility = View.VISIBLE

        }
        if (cancelText == null || cancelText!!.isBlank()) {
            cancelView?.visibility = View.GONE
        } else {
            cancelView?.text = cancelText
            cancelView?.visibility = View.VISIBLE
        }
        if (confirmText == null || confirmText!!.isBlank()) {
            confirmView?.visibility = View.GONE
        } else {
            confirmView?.text = confirmText
            confirmView?.visibility = View.VISIBLE
        }

        cancelView?.setOnClickListener(cancelListener)
        confirmView?.setOnClickListener(confirmListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        updateViews()

        val window = this.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            // The window is 80% of the display width in pixels. For example, a 1080 px wide
            // display gives (1080 * 0.8).toInt() = 864.
            val windowWidth = (window.windowManager.defaultDisplay.width * 0.8).toInt()
            lp.width = windowWidth
            window.attributes = lp
            setCancelable(true)
        }
    }

    fun setCancelText(text: String) {
        cancelText = text
    }

    fun setCancelText(@StringRes textId: Int) {
        cancelText = context.getString(textId)
    }

    fun setConfirmText(text: String) {
        confirmText = text
    }

    fun setConfirmText(@StringRes textId: Int) {
        confirmText = context.getString(textId)
    }

    fun setContentText(text: String) {
        contentText = text
    }

    fun setContentText(@StringRes textId: Int) {
        contentText = context.getString(textId)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        cancelListener = listener
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        confirmListener = listener
    }

    fun setTitleText(title: String) {
        titleText = title
    }

    /**
     * Overridden so the resource string is stored and later shown in tvTitle by updateViews. It
     * does not call super, so it only takes effect if called before onCreate.
     */
    override fun setTitle(@StringRes textId: Int) {
        titleText = context.getString(textId)
    }
}
