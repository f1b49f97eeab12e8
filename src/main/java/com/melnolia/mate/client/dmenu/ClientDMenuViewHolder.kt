/*
 * Holds the four views of a plain menu row, namely sort, title, gift count and gift image. Each is
 * found by id once per holder, so binding avoids repeated lookups.
 */
package com.melnolia.mate.client.dmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.client.R

class ClientDMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val sortView = itemView.findViewById<TextView>(R.id.tvSort)
    val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
    val giftNumView = itemView.findViewById<TextView>(R.id.tvGiftNum)
    val giftImageView = itemView.findViewById<ImageView>(R.id.ivGift)

}
