/*
 * Lists the users shown on a gift wall as ranked rows, with the first row decorated as the top
 * entry. setData replaces the whole list and the gift icon shared by every row, then redraws all
 * rows. onBindViewHolder reads each row by its position.
 */
package com.melnolia.mate.chat.gift

import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.scope2.viewInflater
import com.melnolia.mate.live.databinding.LayoutGiftWallUserItemViewBinding
import com.melnolia.mate.live.wish.model.GiftWallUserData

class GiftWallUserListAdapter : RecyclerView.Adapter<GiftWallUserListAdapter.GiftWallUserListViewHolder>() {

    /**
     * setData copies elements into this list, so later additions to or removals from the caller's
     * list don't reach the adapter.
     */
    private var items: MutableList<GiftWallUserData> = mutableListOf()
    private var giftIconUrl: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftWallUserListViewHolder {
        val itemBinding =
            LayoutGiftWallUserItemViewBinding.inflate(
                parent.viewInflater,
                parent,
                false,
            )
        return GiftWallUserListViewHolder(itemBinding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: GiftWallUserListViewHolder, position: Int) {
        // Ranks are 1-based, so position 0 shows "1" and position 4 shows "5".
        holder.binding.tvRank.text = "${position + 1}"
        // Only the first row gets the top decorations. Other rows hide them again because holders
        // are reused across positions. ivTopHeader is kept INVISIBLE so its space stays, while the
        // other decorations are GONE.
        if (position == 0) {
            holder.binding.ivTopHeader.visibility = View.VISIBLE
            holder.binding.ivCrow.visibility = View.VISIBLE
            holder.binding.ivHeader.loadImageSimple(items[position].user?.avatarUrl, size = ImageSize.M, isCircle = true)
            holder.binding.ivTop.visibility = View.VISIBLE
        } else {
            holder.binding.ivTopHeader.visibility = View.INVISIBLE
            holder.binding.ivCrow.visibility = View.GONE
            holder.binding.ivHeader.loadImageSimple(items[position].user?.avatarUrl, size = ImageSize.M, isCircle = true)
            holder.binding.ivTop.visibility = View.GONE
        }
        holder.binding.tvNickName.text = items[position].user?.nickName
        // A null count sets null text.
        holder.binding.tvGiftCount.text = items[position].count?.toString()
        // The icon is the same for every row and is only loaded when a URL was given.
        giftIconUrl?.let { holder.binding.ivGift.loadImageSimple(it, size = ImageSize.M) }
    }

    fun setData(data: MutableList<GiftWallUserData>, iconUrl: String?) {
        this.giftIconUrl = iconUrl
        this.items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class GiftWallUserListViewHolder(val binding: LayoutGiftWallUserItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
