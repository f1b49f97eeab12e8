/*
 * Caches the gift image, name and price views of a gift row; requireViewById fails at construction
 * when the inflated layout lacks one of those ids.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.chat.R

class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val giftImage: ImageView = itemView.requireViewById(R.id.ivGift)
    val nameView: TextView = itemView.requireViewById(R.id.tvName)
    val priceView: TextView = itemView.requireViewById(R.id.tvPrice)
}
