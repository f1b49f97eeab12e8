/*
 * Shows a centered, vertical status panel in one of three looks: a progress bar with a loading
 * text, an icon with a title and optional description, or an icon with a title. Init inflates
 * view_state into this layout and keeps its four children. Each setter then sets each child it
 * touches visible or gone, so the most recent call decides what shows.
 */
package com.melnolia.mate.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.scope2.setGone
import app.scope2.setVisible
import com.melnolia.mate.ui.R

class StateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var iconView: ImageView
    private lateinit var descView: TextView

    init {
        // The TypedArray is read and recycled before inflation. An absent icon or title attribute
        // stays null, and setState then hides that view.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.StateView)
        val icon = ta.getDrawable(R.styleable.StateView_sate_icon)
        val title = ta.getString(R.styleable.StateView_sate_title)
        ta.recycle()

        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Inflating with this as root adds the layout's children to this view, so the lookups
        // below find them among its children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_state, this)
        titleView = view.findViewById(R.id.tvStateTitle)
        progressBar = view.findViewById(R.id.pb)
        iconView = view.findViewById(R.id.ivState)
        descView = view.findViewById(R.id.tvStateDesc)

        setState(title, null, null, icon)
    }

    /**
     * Unlike setStateRes, the icon is set visible even for the default id 0. The description view
     * keeps whatever state the previous call left.
     */
    fun setIconAndTitle(@DrawableRes iconRes: Int = 0, @StringRes titleRes: Int = 0) {
        progressBar.setGone()
        iconView.setVisible()
        iconView.setImageResource(iconRes)
        if (titleRes != 0) {
            titleView.setVisible()
            titleView.setText(titleRes)
        } else {
            titleView.setGone()
        }
    }

    /**
     * The description view is not changed, so a description shown by an earlier call stays next to
     * the loading text.
     */
    fun showLoading() {
        progressBar.setVisible()
        iconView.setGone()
        titleView.setVisible()
        titleView.setText(R.string.text_loading)
    }

    /**
     * A resource id of 0 means absent: the icon, title and description each show only when their
     * id is non-zero, so passing only titleRes shows just the title.
     */
    fun setStateRes(@StringRes titleRes: Int, @StringRes descRes: Int = 0, @DrawableRes iconRes: Int = 0) {
        progressBar.setGone()

        if (iconRes != 0) {
            iconView.setVisible()
            iconView.setImageResource(iconRes)
        } else {
            iconView.setGone()
        }

        if (titleRes != 0) {
            titleView.setVisible()
            titleView.setText(titleRes)
        } else {
            titleView.setGone()
        }

        if (descRes != 0) {
            descView.setVisible()
            descView.setText(descRes)
        } else {
            descView.setGone()
        }
    }

    fun setState(
        title: String?,
        desc: String? = null,
        @DrawableRes icon: Int? = null,
        iconDrawable: Drawable? = null
    ) {
        progressBar.setGone()

        // When both are given, the resource id wins over iconDrawable. The icon is hidden only
        // when both are null.
        if (icon == null && iconDrawable == null) {
            iconView.setGone()
        } else {
            iconView.setVisible()
            icon?.let {
                iconView.setImageResource(it)
            } ?: run {
                iconView.setImageDrawable(iconDrawable)
            }
        }

        // Blank text counts as absent, so a title of " " is hidden just like null.
        if (title.isNullOrBlank()) {
            titleView.setGone()
        } else {
            titleView.setVisible()
            titleView.text = title
        }

        if (desc.isNullOrBlank()) {
            descView.setGone()
        } else {
            descView.setVisible()
            descView.text = desc
        }
    }
}
