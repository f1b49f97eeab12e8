package app.album

import app.click.DebouncedClickListener
import android.content.Context
import app.feed2.EpisodeGroupInfo
import com.melnolia.mate.home.ui.album.dialog.tab.AlbumTabPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class AlbumTabAdapter : CommonNavigatorAdapter() {

    private val tabs = mutableListOf<EpisodeGroupInfo>()

    var onTabClickListener: ((Int) -> Unit)? = null

    fun setTabs(list: List<EpisodeGroupInfo>?) {
        tabs.clear()
        if (list != null) {
            tabs.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun findTabIndex(position: Int): Int {
        // Both range ends are inclusive. Returns -1 when no group covers the position, and the
        // first match if ranges overlap.
        return tabs.indexOfFirst { position in it.startIndex..it.endIndex }
    }

    fun getTab(position: Int): EpisodeGroupInfo? {
        // Returns null instead of throwing when the index is out of range.
        return if (position in tabs.indices) tabs[position] else null
    }

    override fun getCount(): Int = tabs.size

    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val tab = tabs[position]
        val view = AlbumTabPagerTitleView(context, tab.toRangeLabel())
        view.setOnClickListener(
            DebouncedClickListener {
                // The index is captured when the view is built and passed unchanged to the
                // listener.
                onTabClickListener?.invoke(position)
            }
        )
        return view
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }
}
