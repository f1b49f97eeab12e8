/*
 * Shows a "position / duration" pair of mm:ss labels for seeking. setProgress turns a fraction
 * into a position using the current duration. The duration must be set first, or the position
 * stays 0. The layout is locked to horizontal orientation.
 */
package com.melnolia.mate.home.ui.feed.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.scope2.viewInflater
import com.melnolia.mate.home.databinding.LayoutSeekPositionViewBinding
import kotlin.jvm.JvmOverloads

class SeekPositionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding = LayoutSeekPositionViewBinding.inflate(viewInflater, this)

    private val tvPosition: TextView get() = binding.positionText
    private val tvDuration: TextView get() = binding.durationText


    init {
        super.setOrientation(HORIZONTAL)
        gravity = Gravity.CENTER
    }

    override fun setOrientation(orientation: Int) {
        // Any requested orientation is replaced with HORIZONTAL, so the two labels always stay
        // side by side.
        super.setOrientation(HORIZONTAL)
    }

    fun formatTime(duration: Long): String {
        // Milliseconds are truncated to whole seconds. For example, 125000 ms gives "02:05", and
        // anything under 1000 ms gives "00:00". Minutes are not split into hours, so 3725000 ms
        // gives "62:05".
        var totalDuration = duration / 1000
        if (totalDuration < 1) {
            return "00:00"
        }

        if (totalDuration < 60) {
            return java.lang.String.format("00:%02d", totalDuration)
        }

        val minute = totalDuration / 60
        totalDuration %= 60

        return java.lang.String.format("%02d:%02d", minute, totalDuration)
    }

    /**
     * 毫秒
     */
    var duration = 0L
        set(value) {
            field = value
            tvDuration.text = formatTime(value)
        }

    /**
     * 毫秒
     */
    var position: Long = 0
        set(value) {
            field = value
            tvPosition.text = formatTime(value)
        }

    fun setProgress(progress: Float) {
        // With a duration of 90000 ms, a progress of 0.5 gives 45000 ms, shown as "00:45".
        position = if (duration == 0L) {
            0
        } else {
            (progress * duration).toLong()
        }
    }
}
