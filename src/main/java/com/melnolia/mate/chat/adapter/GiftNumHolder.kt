package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.chat.R

/**
 * Both ids must exist in the inflated layout, or construction throws.
 */
class GiftNumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val giftNumView: TextView = itemView.requireViewById(R.id.tvGiftNum)
    val giftNumDescView: TextView = itemView.requireViewById(R.id.tvGiftNumDesc)
}
