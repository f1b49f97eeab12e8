/*
 * An overlay on a semi-transparent black background that shows itself and plays a guide animation
 * in show, and stops that animation before hiding in hide.
 */
package com.melnolia.mate.home.ui.feed.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.anim.playSvga
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.ViewSlideupBinding
import kotlin.jvm.JvmOverloads
import app.scope2.viewInflater

class SlideGuideView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private  val binding: ViewSlideupBinding =
        ViewSlideupBinding.inflate(viewInflater,this)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_40))
    }

    fun show(){
        visibility = VISIBLE
        binding.guideSvga.playSvga("next_guide.svga")
    }

    /**
     * Stopping first keeps the animation from running while the view is gone.
     */
    fun hide(){
        binding.guideSvga.stopAnimation()
        visibility = GONE
    }
}
