/*
 * Supplies a MagicIndicator CommonNavigator with one text title per TabType and a line indicator,
 * and turns taps on a title into page changes of the given ViewPager2. The navigator asks getCount
 * first and then builds one title view for each index, so the list's size and order decide the
 * titles.
 */
package navigator

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.click.DebouncedClickListener
import app.tags.TabType
import com.melnolia.mate.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * One title per tab, in list order; tapping a title shows that page of [viewPager].
 */
class TabNavigatorAdapter(
    private val viewPager: ViewPager2,
    private val tabs: List<TabType>
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = tabs.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setText(tabs[index].textRes)
        // Unselected titles are drawn in text4 and the selected one in text1; the title view
        // switches between them as the selection moves.
        titleView.normalColor = ContextCompat.getColor(context, R.color.text4)
        titleView.selectedColor = ContextCompat.getColor(context, R.color.text1)
        // The index captured here is the page this title always opens.
        titleView.setOnClickListener(DebouncedClickListener {
            viewPager.currentItem = index
        })
        return titleView
    }

    /**
     * The indicator is a line drawn in one fixed colour under the selected title.
     */
    override fun getIndicator(context: Context?): IPagerIndicator = LinePagerIndicator(context).apply { setColors(Color.parseColor("#8F00FF")) }
}
