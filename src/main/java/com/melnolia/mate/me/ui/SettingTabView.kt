/*
 * Custom settings row with a title, an optional arrow, and on the right either a description text
 * or a header image. The constructor inflates item_setting into itself, looks up the four child
 * views, and then applies the XML attributes through the property setters, so each value also
 * updates its view. The desc and image setters switch the right side between text and image, so
 * whichever was set last decides what shows.
 */
package com.melnolia.mate.me.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnolia.mate.me.R
import app.image.ImageSize
import app.image.loadImageSimple
import kotlin.jvm.JvmOverloads
import app.common.ResourceUtils

class SettingTabView: RelativeLayout {

    /**
     * These are assigned in the constructor body. The property initializers below write backing
     * fields directly, so no setter touches these views before they exist.
     */
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivHeader: ImageView
    private lateinit var ivArrow: ImageView


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Attaches the layout as a child of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.item_setting, this, true)
        tvTitle = requireViewById(R.id.tv_title)
        tvDesc = requireViewById(R.id.tv_desc)
        ivHeader = requireViewById(R.id.iv_header)
        ivArrow = requireViewById(R.id.iv_arrow)

        // When an attribute is missing, the defaults are an empty title and desc, the text1 and
        // color_98949C colors, and a visible arrow.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingTabView)

        title = ta.getString(R.styleable.SettingTabView_stv_title) ?: ""
        desc = ta.getString(R.styleable.SettingTabView_stv_desc) ?: ""
        titleColor = ta.getColor(
            R.styleable.SettingTabView_stv_title_color,
            ResourceUtils.getColor(R.color.text1)
        )
        descColor = ta.getColor(
            R.styleable.SettingTabView_stv_desc_color,
            ResourceUtils.getColor(R.color.color_98949C)
        )
        enableGo = ta.getBoolean(R.styleable.SettingTabView_stv_enable_go,true)
        // Runs after desc, and both setters flip visibility, so when a drawable is given the
        // header image wins over the description.
        imgHeader = ta.getDrawable(R.styleable.SettingTabView_stv_normal_image)
        // The typed array is recycled after its last read.
        ta.recycle()

        // The imgHeader setter always shows the header and hides the description, even for null,
        // so with a missing drawable the header is hidden and the description shown again here.
        if (imgHeader==null){
            ivHeader.visibility= View.GONE
            tvDesc.visibility= View.VISIBLE
        }
    }

    var title: String = ""
        set(value) {
            field = value
            tvTitle.text = value
        }

    var desc: String = ""
        set(value) {
            field = value
            tvDesc.text = value
            // Setting any description, even an empty one, switches the row to text mode.
            tvDesc.visibility= View.VISIBLE
            ivHeader.visibility= View.GONE
        }

    var enableGo: Boolean = true
        set(value) {
            field = value
            // Uses GONE rather than INVISIBLE, so a hidden arrow takes no space.
            ivArrow.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Shows a placeholder while the image loads from the path, then switches the row to image mode
     * just like the imgHeader setter.
     */
    fun setIvHeaderImg(path: String){
        ivHeader.loadImageSimple(path,R.drawable.icon_placeholder, ImageSize.S)
        ivHeader.visibility=View.VISIBLE
        tvDesc.visibility=View.GONE
    }

    var imgHeader: Drawable? = null
        set(value) {
            field = value
            ivHeader.setImageDrawable(value)
            ivHeader.visibility= View.VISIBLE
            tvDesc.visibility=View.GONE
        }

    var titleColor: Int = 0
        set(value) {
            field = value
            tvTitle.setTextColor(value)
        }
    var descColor: Int = 0
        set(value) {
            field = value
            tvDesc.setTextColor(value)
        }

}
