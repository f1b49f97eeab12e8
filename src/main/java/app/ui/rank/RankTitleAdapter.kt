/*
 * Builds rank tabs from tabList, drawing a rounded, translucent white block behind the selected
 * title. Clicks are debounced and reported through onItemSelected with the tab position instead of
 * switching a pager directly. The caller must assign the callback to react to taps.
 */
package app.ui.rank

import app.click.DebouncedClickListener
import android.content.Context
import android.graphics.Color
import com.melnolia.channel.R
import com.melnolia.channel.dialog.rank.child.child.adapter.UserRankTabItem
import com.melnolia.channel.dialog.rank.child.child.tab.RoomRankChildPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.common.ResourceUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankTitleAdapter(
    private val tabList: List<UserRankTabItem>
) : CommonNavigatorAdapter() {
    /**
     * While this stays null, tab clicks are ignored.
     */
    var onItemSelected: ((Int) -> Unit)? = null
    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // A 36dp line height with a 14dp corner radius makes a pill behind the text instead of
            // a thin underline.
            lineHeight = ResourceUtils.getDimension(R.dimen.dp_36)
            roundRadius = ResourceUtils.getDimension(R.dimen.dp_14)
            // In this ARGB string the 0x26 alpha gives white at about 15% opacity.
            setColors(Color.parseColor("#26FFFFFF"))
        }
    }

    override fun getTitleView(
        context: Context,
        position: Int
    ): IPagerTitleView {
        val bean = tabList[position]
        return RoomRankChildPagerTitleView(context, bean.title).apply {
            setOnClickListener(
                DebouncedClickListener {
                    // Each listener captures its own position, so tab 1 always reports 1.
                    onItemSelected?.invoke(position)
                }
            )
        }
    }

    override fun getCount(): Int = tabList.size
}
