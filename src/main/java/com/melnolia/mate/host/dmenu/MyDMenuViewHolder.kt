/*
 * Holds one row of the user's order list, resolving its six child views once at construction.
 */
package com.melnolia.mate.host.dmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R

/**
 * 我的点单view holder
 */
class MyDMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * requireViewById throws if the id is absent from the row layout, so each id must exist there.
     */
    val sortView: TextView = itemView.requireViewById(R.id.tvSort)
    val titleView: TextView = itemView.requireViewById(R.id.tvTitle)
    val priceView: TextView = itemView.requireViewById(R.id.tvPrice)
    val giftNameView: TextView = itemView.requireViewById(R.id.tvGiftName)
    val giftNumView: TextView = itemView.requireViewById(R.id.tvGiftNum)
    val giftView: ImageView = itemView.requireViewById(R.id.ivGift)
}
