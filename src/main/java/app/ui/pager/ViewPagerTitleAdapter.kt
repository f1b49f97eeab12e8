/*
 * Supplies a MagicIndicator CommonNavigator with one color-flipping title per string in items and
 * draws no indicator. Tapping a title moves the ViewPager2 to the same index, so items must list
 * pages in pager order. Both colors are resolved once per adapter from the application context.
 */
package app.ui.pager

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.zendelio.indicator.ColorFlipPagerTitleView
import com.belrovio.obs.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import foundation.getApplication

class ViewPagerTitleAdapter(
    val viewPager: ViewPager2,
    val items: List<String>
) : CommonNavigatorAdapter() {
    /**
     * Both colors are shared by every title view this adapter creates.
     */
    val selectedColor = ContextCompat.getColor(getApplication(), R.color.text1)
    val normalColor = ContextCompat.getColor(getApplication(), R.color.text4)

    override fun getIndicator(context: Context?): IPagerIndicator? {
        // Returning null leaves the navigator with no indicator drawn under the titles.
        return null
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return ColorFlipPagerTitleView(context).apply {
            setTextSize(16F)
            setText(items[index])
            setNormalColor(normalColor)
            setSelectedColor(selectedColor)
            setOnClickListener {
                // Uses the title's index as the page number, so title index 2 opens page 2.
                viewPager.currentItem = index
            }
        }
    }

    override fun getCount(): Int {
        return items.size
    }
}
