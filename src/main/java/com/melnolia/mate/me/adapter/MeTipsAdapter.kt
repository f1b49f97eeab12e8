/*
 * Shows each ChildTag's tagI18NExt text in a row of a tips list. The adapter owns a mutable items
 * list, and both getItemCount and binding read from it. replaceItems swaps that list's whole
 * contents and then redraws every row.
 */
package com.melnolia.mate.me.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.me.databinding.ItemMeTipsRecyclerBinding
import app.scope2.viewInflater

class MeTipsAdapter : RecyclerView.Adapter<MeTipsAdapter.MeTipsViewHolder>() {

    class MeTipsViewHolder(val binding: ItemMeTipsRecyclerBinding) :
        RecyclerView.ViewHolder(binding.root)

    val items: MutableList<ChildTag> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeTipsViewHolder {
        val binding = ItemMeTipsRecyclerBinding.inflate(parent.viewInflater, parent, false)
        return MeTipsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MeTipsViewHolder, position: Int) {
        // getOrNull leaves the row unchanged if the position is past the list end.
        items.getOrNull(position)?.let {
            holder.binding.tipsView.text = it.tagI18NExt
        }
    }

    /**
     * items is public, so code that edits it directly must notify the adapter itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(items: List<ChildTag>) {
        // Elements are copied into the owned list, so later changes to the caller's list do not
        // reach the adapter.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
