package app.ui.pager

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.zendelio.indicator.ColorFlipPagerTitleView
import com.belrovio.obs.R
import ek.a_2
import ek.c_2
import ek.d_2
import foundation.getApplication

class ViewPagerTitleAdapter(
    val viewPager: ViewPager2,
    val items: List<String>
) : a_2() {
    /**
     * Both colors are resolved once, at construction, from the application context.
     */
    val selectedColor = ContextCompat.getColor(getApplication(), R.color.text1)
    val normalColor = ContextCompat.getColor(getApplication(), R.color.text4)

    override fun b(context: Context?): c_2? {
        return null
    }

    /**
     * The index must be valid for items. A click moves the pager to the same index, so items must
     * follow page order.
     */
    override fun c(context: Context, index: Int): d_2 {
        return ColorFlipPagerTitleView(context).apply {
            setTextSize(16F)
            setText(items[index])
            setNormalColor(normalColor)
            setSelectedColor(selectedColor)
            setOnClickListener {
                viewPager.currentItem = index
            }
        }
    }

    override fun a(): Int {
        return items.size
    }
}
