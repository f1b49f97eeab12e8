/*
 * Shows either a loading panel or a message panel with an optional icon, depending on the current
 * State. Assigning state or calling showState redraws the panels from that State's tips and icon.
 */
package com.melnolia.mate.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.common.ResourceUtils
import app.scope2.viewInflater
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.databinding.LayoutSimpleStateViewBinding

/**
 * 加载状态
 */
class SimpleStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutSimpleStateViewBinding
            = LayoutSimpleStateViewBinding.inflateInto(viewInflater, this)
    private val loadingLayout: View get() = binding.loadingLayout
    private val stateLayout: View get() = binding.stateLayout
    private val tvLoading: TextView get() = binding.loadingTextView
    private val tvTips: TextView get() = binding.tipsTextView

    /**
     * Starts as Loading with no text; every assignment refreshes the views.
     */
    var state: State = State.Loading()
        set(value) {
            field = value
            refreshViews()
        }

    fun showState(
        state: State,
        iconResId: Int? = null,
        tipsText: String? = null
    ) {
        // The passed State object itself is changed, so a null tipsText replaces any text it was
        // built with, such as Empty's default string.
        state.icon = iconResId
        state.tips = tipsText
        this.state = state
        refreshViews()
    }

    /**
     * Loading puts tips into the loading text. Any other State shows tips with icon as a drawable
     * above the text, where 0 means no drawable.
     */
    fun refreshViews() {
        if (state is State.Loading) {
            loadingLayout.visibility = View.VISIBLE
            stateLayout.visibility = View.GONE

            tvLoading.text = state.tips
        } else {
            loadingLayout.visibility = View.GONE
            stateLayout.visibility = View.VISIBLE

            tvTips.text = state.tips
            tvTips.setCompoundDrawablesWithIntrinsicBounds(0, state.icon ?: 0, 0, 0)
        }
    }

    sealed class State(
        @DrawableRes var icon: Int? = null,
        var tips: String? = null
    ) {
        /**
         * Loading and Empty are the only subclasses; Empty takes its default tips from a string
         * resource.
         */
        class Loading(loadingText: String? = null) : State(tips = loadingText)

        class Empty(
            tipsText: String = ResourceUtils.getString(R.string.text_content_empty)
        ) : State(tips = tipsText)
    }
}
