/*
 * Supplies tab titles and an underline indicator to a CommonNavigator from a list of MomentType
 * values. setItems() replaces the list and notifies the navigator, which then asks getCount() and
 * getTitleView() for each position. A tap on a title passes that position to onItemClick.
 */
package app.moment

import app.click.DebouncedClickListener
import android.content.Context
import android.graphics.Color
import app.common.ResourceUtils
import com.melnolia.mate.home.R
import com.melnolia.mate.home.ui.moment.list.tab.MomentTabPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MomentTabAdapter : CommonNavigatorAdapter() {
    private val items = arrayListOf<MomentType>()
    /**
     * Read when a title is tapped, not when it is built, so it may be assigned after the views
     * exist.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    override fun getIndicator(context: Context?): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // In this mode the line uses the fixed lineWidth below rather than the width of the
            // title.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = ResourceUtils.getDimension(R.dimen.dp_3)
            lineWidth = ResourceUtils.getDimension(R.dimen.dp_16)
            roundRadius = ResourceUtils.getDimension(R.dimen.dp_1)
            yOffset = ResourceUtils.getDimension(R.dimen.dp_3)
            setColors(Color.parseColor("#8F00FF"))
        }
    }

    override fun getCount(): Int {
        return items.count()
    }

    /**
     * Reads items[position], so position must be below the count returned by getCount().
     */
    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        return MomentTabPagerTitleView(context, items[position]).apply {
            // Each view captures its own position, so a view keeps reporting the index it was
            // built with until the navigator rebuilds it.
            setOnClickListener(DebouncedClickListener {
                this@MomentTabAdapter.onItemClick?.invoke(position)
            })
        }
    }

    /**
     * Clears and refills the list, so duplicates are kept; notifyDataSetChanged() runs only after
     * the new contents are in place.
     */
    fun setItems(items: List<MomentType>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
