// Stands in for the FaceUnity beauty panel (its SDK is not served): LayoutFaceunityBinding's four tabs switch its four
// controls; the beauty renderer they would drive is not rebuilt.
package com.melnolia.mate.live.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutFaceunityBinding

class FaceUnityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = LayoutFaceunityBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val controls = mapOf(
            R.id.radio_beauty to binding.controlBeauty, R.id.radio_body to binding.controlBody,
            R.id.radio_makeup to binding.controlMakeup, R.id.radio_sticker to binding.controlProp
        )
        binding.groupFunction.setOnCheckedChangeListener { _, checkedId ->
            controls.forEach { (id, control) -> control.visibility = if (id == checkedId) VISIBLE else GONE }
        }
        binding.groupFunction.check(R.id.radio_beauty)
    }
}
