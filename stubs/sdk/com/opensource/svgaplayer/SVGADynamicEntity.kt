// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGADynamicEntity: texts that replace named layers.
package com.opensource.svgaplayer

import android.text.StaticLayout

class SVGADynamicEntity {
    val dynamicStaticLayoutText = HashMap<String, StaticLayout>()

    fun setDynamicText(layoutText: StaticLayout, forKey: String) {
        dynamicStaticLayoutText[forKey] = layoutText
    }
}
