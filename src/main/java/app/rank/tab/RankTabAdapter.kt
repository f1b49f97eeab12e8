/*
 * Supplies a MagicIndicator navigator with one title view per string in tabList and a fixed-size
 * purple line indicator. Each title view forwards debounced clicks to tabClickListener along with
 * its own index.
 */
package app.rank.tab

import android.content.Context
import android.graphics.Color
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.dialog.rank.tab.RankTabPagerTitleView
import app.common.ResourceUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankTabAdapter(private val tabList: List<String>) : CommonNavigatorAdapter() {
    /**
     * The listener is read at click time, so it can be assigned after the title views are built;
     * if it is null, clicks do nothing.
     */
    var tabClickListener: ((position: Int) -> Unit)? = null

    override fun getCount(): Int = tabList.size

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at lineWidth instead of spanning the title, which is why the
        // width set below takes effect.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight =
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_4).toFloat()
        indicator.lineWidth =
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_18).toFloat()
        indicator.roundRadius =
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_2).toFloat()
        indicator.setColors(Color.parseColor("#8F00FF"))
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return RankTabPagerTitleView(
            context,
            tabList[index],
        ).apply {
            setOnClickListener(DebouncedClickListener {
                // index is captured for each view, so every tab reports its own position.
                tabClickListener?.invoke(index)
            })
        }
    }
}
