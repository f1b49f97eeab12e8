/*
 * A full-screen dialog offering replace and delete actions, each shown or hidden by a constructor
 * flag, plus an optional title. onCreate builds its content through buildView, which binds the
 * three TextViews and wires their clicks. Each action runs its optional callback and then
 * dismisses the dialog, and tapping the outer layout also dismisses it.
 */
package app.photo

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.belrovio.res.R

class ReplacePhotoDialog(
    context: Context,
    val title: String? = null,
    val showReplace: Boolean,
    val showDelete: Boolean,
    val clickReplace: (() -> Unit)? = null,
    val clickDelete: (() -> Unit)? = null,
) : Dialog(context, R.style.DialogStyle) {
    /**
     * Assigned only in buildView, so reading these before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvTitle: TextView
    lateinit var tvReplace: TextView
    lateinit var tvDelete: TextView


    @SuppressLint("InflateParams")
    fun buildView(): View {
        val contentView = LayoutInflater.from(
            context
        ).inflate(R.layout.dialog_replace_photo, null)
        //最外层布局
        (contentView.findViewById<View>(R.id.dialog_set_gender_Ll)).setOnClickListener { dismiss() }

        tvTitle = contentView.findViewById(R.id.tvTitle)
        tvReplace = contentView.findViewById(R.id.tvReplace)
        tvDelete = contentView.findViewById(R.id.tvDelete)

        // A null, empty or whitespace-only title hides the title row instead of showing blank
        // space.
        if (title == null || title.isBlank()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
        }
        if (showReplace) {
            tvReplace.visibility = View.VISIBLE
        } else {
            tvReplace.visibility = View.GONE
        }
        if (showDelete) {
            tvDelete.visibility = View.VISIBLE
        } else {
            tvDelete.visibility = View.GONE
        }

        //设置弹窗的点击事件
        tvReplace.setOnClickListener {
            // The callback runs before dismiss, so it sees the dialog still showing; a null
            // callback still dismisses.
            clickReplace?.invoke()
            dismiss()
        }
        tvDelete.setOnClickListener {
            clickDelete?.invoke()
            dismiss()
        }
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildView())
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        // Sets the width to the full screen pixel width, replacing the width from the dialog
        // style.
        lp.width = context.resources.displayMetrics.widthPixels // 宽度为屏幕宽度

        // 修改这个地方 -2为自适应
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
    }
}
