/*
 * Shows the top three online users as a single list row. setData replaces the shared items list,
 * and the row count is one while that list has any user. The one holder then lays out up to three
 * slots from that list. Click handlers on the three slots are installed when the holder is created
 * and look up their user by a fixed index at tap time, so they always act on the latest data.
 */
package com.melnolia.mate.live.dialog.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemBossTop3Binding
import app.scope2.viewInflater

/**
 * @ClassName BossTop3Adapter
 * @Description 前三排行榜Adapter
 */
class BossTop3Adapter : RecyclerView.Adapter<BossTop3ViewHolder>() {

    /**
     * Ordered ranking source: indexes 0 to 2 map to the first, second and third slot, and entries
     * past index 2 are never shown.
     */
    private val items = mutableListOf<UserOnline>()
    var itemClickListener: ((position: Int, user: UserOnline) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BossTop3ViewHolder {
        val binding = ItemBossTop3Binding.inflate(parent.viewInflater, parent, false)
        val holder = BossTop3ViewHolder(binding)
        binding.cslNumber1.setOnClickListener(DebouncedClickListener {
            // A slot tapped while fewer users are loaded finds no item, and the click is ignored;
            // for example, slot three with only two users.
            val user = items.getOrNull(0) ?: return@DebouncedClickListener
            itemClickListener?.invoke(0, user)
        })

        binding.cslNumber2.setOnClickListener(DebouncedClickListener {
            val user = items.getOrNull(1) ?: return@DebouncedClickListener
            itemClickListener?.invoke(1, user)
        })

        binding.cslNumber3.setOnClickListener(DebouncedClickListener {
            val user = items.getOrNull(2) ?: return@DebouncedClickListener
            itemClickListener?.invoke(2, user)
        })
        return holder
    }

    fun setData(list: List<UserOnline>?) {
        items.clear()
        items.addAll(list ?: emptyList())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // One row holds all three slots, so the count is 1 for any non-empty list and 0 for an
        // empty one, which keeps bind from running on an empty list.
        return if (items.size > 0) 1 else 0
    }

    override fun onBindViewHolder(holder: BossTop3ViewHolder, position: Int) {
        holder.bind(items)
    }
}
