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
     * Views are looked up once per holder, so binding avoids repeated findViewById. The item
     * layout must contain all six ids.
     */
    val sortView: TextView = itemView.findViewById(R.id.tvSort)
    val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    val priceView: TextView = itemView.findViewById(R.id.tvPrice)
    val giftNameView: TextView = itemView.findViewById(R.id.tvGiftName)
    val giftNumView: TextView = itemView.findViewById(R.id.tvGiftNum)
    val giftView: ImageView = itemView.findViewById(R.id.ivGift)
}
