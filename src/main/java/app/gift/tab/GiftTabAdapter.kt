/*
 * Supplies a MagicIndicator CommonNavigator with one title view per string in tabList and a
 * rounded line indicator of fixed size. Each title view gets a debounced click listener that
 * passes its index to tabClickListener. The owner assigns tabClickListener after construction, and
 * clicks made while it is null do nothing.
 */
package app.gift.tab

import android.content.Context
import android.graphics.Color
import app.common.ResourceUtils
import com.melnolia.mate.chat.gift.tab.GiftTabPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.click.DebouncedClickListener

class GiftTabAdapter(tabList: List<String>) : CommonNavigatorAdapter() {
    private val titles = tabList
    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at lineWidth whatever the title width.
        linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
        linePagerIndicator.lineHeight =
            ResourceUtils.getDimension2(com.melnolia.mate.chat.R.dimen.dp_4)
        linePagerIndicator.lineWidth =
            ResourceUtils.getDimension2(com.melnolia.mate.chat.R.dimen.dp_18)
        linePagerIndicator.roundRadius =
            ResourceUtils.getDimension2(com.melnolia.mate.chat.R.dimen.dp_2)
        linePagerIndicator.yOffset =
            ResourceUtils.getDimension2(com.melnolia.mate.chat.R.dimen.dp_8)
        // A single colour is set, so every tab's indicator uses it.
        linePagerIndicator.setColors(Color.parseColor("#8F00FF"))
        return linePagerIndicator
    }


    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val giftTabTitleView = GiftTabPagerTitleView(context, titles[index])
        giftTabTitleView.setOnClickListener(DebouncedClickListener {
            // index comes from this call, so each title view reports its own position.
            tabClickListener?.invoke(index)
        })
        return giftTabTitleView
    }

    /**
     * It is read at click time, so setting or replacing it after the views are built still takes
     * effect.
     */
    var tabClickListener: ((Int) -> Unit)? = null
}
