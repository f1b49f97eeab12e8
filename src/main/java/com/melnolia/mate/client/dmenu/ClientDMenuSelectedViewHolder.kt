/*
 * Holds the views of a selected menu row: sort, title, price, gift name, gift count, gift image
 * and a cover view. Each is looked up by id once when the holder is created, so binding can set
 * them directly.
 */
package com.melnolia.mate.client.dmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.client.R

class ClientDMenuSelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val sortView = itemView.findViewById<TextView>(R.id.tvSort)
    val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
    val priceView = itemView.findViewById<TextView>(R.id.tvPrice)
    val giftNameView = itemView.findViewById<TextView>(R.id.tvGiftName)
    val giftNumView = itemView.findViewById<TextView>(R.id.tvGiftNum)
    val giftImageView = itemView.findViewById<ImageView>(R.id.ivGift)
    val coverView = itemView.findViewById<View>(R.id.coverView)
}
