/*
 * Feeds MagicIndicator's CommonNavigator with one title view per channel and a fixed-size purple
 * line indicator. setChannels replaces the list and notifies the navigator, which then re-reads
 * getCount and getTitleView. A title click only reports its index through onItemSelected, so
 * switching pages is left to whoever sets the callback.
 */
package home.channel

import android.content.Context
import android.graphics.Color
import app.common.ResourceUtils
import app.click.DebouncedClickListener
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.ui.tab.FeedListTabPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ChannelTabAdapter: CommonNavigatorAdapter() {
    /**
     * getTitleView indexes this list directly, so the navigator must only request indices below
     * getCount.
     */
    private val channels = mutableListOf<ChannelResult.Channel>()
    var onItemSelected: ((Int) -> Unit)? = null

    override fun getIndicator(context: Context?): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // MODE_EXACTLY draws the line at lineWidth instead of stretching it to the title
            // width.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = ResourceUtils.getDimension(R.dimen.dp_3)
            lineWidth = ResourceUtils.getDimension(R.dimen.dp_16)
            roundRadius = ResourceUtils.getDimension(R.dimen.dp_1)
            yOffset = ResourceUtils.getDimension(R.dimen.dp_3)
            setColors(Color.parseColor("#8F00FF"))
        }
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return FeedListTabPagerTitleView(context, channels[index]).apply {
            // Each listener captures its own index when the view is built, and a click does
            // nothing while onItemSelected is null.
            setOnClickListener(DebouncedClickListener { onItemSelected?.invoke(index) })
        }
    }

    fun setChannels(items: List<ChannelResult.Channel>) {
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the tabs.
        channels.clear()
        channels.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return channels.size
    }
}
