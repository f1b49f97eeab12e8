// Stands in for the FaceUnity beauty panel (its SDK is not served); the host layout only holds it.
package com.melnolia.mate.live.core.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FaceUnityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
