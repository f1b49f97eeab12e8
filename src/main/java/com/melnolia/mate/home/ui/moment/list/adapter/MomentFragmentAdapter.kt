/*
 * Supplies one MomentListFragment per MomentType to a ViewPager2, using the type's hash code as
 * the page id. getItemId and containsItem derive ids the same way, and FragmentStateAdapter uses
 * them to decide which page fragments to keep after setItems replaces the list.
 */
package com.melnolia.mate.home.ui.moment.list.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.moment.MomentType
import com.melnolia.mate.home.ui.moment.list.child.fragment.MomentListFragment

class MomentFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * List order is page order; two equal types would share one id.
     */
    private val items = mutableListOf<MomentType>()
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * Must match getItemId: an id not found here causes that page's fragment and saved state to be
     * dropped.
     */
    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.hashCode().toLong() == itemId }
    }
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }
    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return MomentListFragment.newInstance(item)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<MomentType>) {
        this.items.clear()
        this.items.addAll(items)
        // Refreshes all pages at once; a type still in the list keeps its fragment because its id
        // is unchanged.
        notifyDataSetChanged()
    }
}
