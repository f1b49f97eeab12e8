/*
 * Lists ranked users, each row showing an avatar, a nickname, `guardPrice` with thousands
 * formatting, and that user's gifts in a nested horizontal list. A tap on a row resolves the
 * holder's current position at click time and calls the `listener` lambda with the position and
 * user, but only when an item exists there. Each row's nested adapter is created the first time
 * the row view is bound and is then reused when the view is recycled, with only its gift list
 * being replaced.
 */
package com.melnolia.mate.live.wish.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.formatThousands
import app.scope2.viewInflater
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.WishUserInfo
import com.melnolia.mate.live.databinding.LayoutWishRankListItemViewBinding
import app.click.DebouncedClickListener

class WishRankListAdapter :
    RecyclerView.Adapter<WishRankListAdapter.WishRankListViewHolder>() {
    private val items = mutableListOf<WishUserInfo>()
    var listener: ((Int, WishUserInfo) -> Unit)? = null

    class WishRankListViewHolder(val binding: LayoutWishRankListItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WishRankListViewHolder {
        val poster =
            LayoutWishRankListItemViewBinding.inflate(parent.viewInflater, parent, false)
        val holder = WishRankListViewHolder(poster)
        poster.root.setOnClickListener(DebouncedClickListener {
            val pos = holder.layoutPosition
            items.getOrNull(pos)?.let {
                listener?.invoke(pos, it)
            }
        })
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<WishUserInfo>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int) = items.getOrNull(position)

    override fun onBindViewHolder(
        holder: WishRankListViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        val binding = holder.binding
        binding.rivHeader.loadImageSimple(item.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
        binding.tvName.text = item.nickName
        binding.tvValue.text = item.guardPrice.formatThousands()
        // If a recycled row already holds a `WishGiftListAdapter`, it is reused, so the layout
        // manager and adapter are set up only once per row view.
        var adapter = binding.rcvList.adapter as? WishGiftListAdapter
        if (adapter == null) {
            adapter = WishGiftListAdapter()
            binding.rcvList.layoutManager = LinearLayoutManager(
                binding.root.context, RecyclerView.HORIZONTAL, false
            )
            // Turns off item animations for the nested gift list.
            binding.rcvList.itemAnimator = null
            binding.rcvList.adapter = adapter
        }
        // Called on every bind so that a recycled row drops the previous user's gifts.
        adapter.setWishGifts(item.wishGiveGiftVOS)
    }
}
