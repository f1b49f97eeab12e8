/*
 * Caches a gift row's icon, name and price views; findViewById gives null for an id missing from
 * the layout.
 */
package com.melnolia.mate.host.dmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R

class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon = itemView.findViewById<ImageView>(R.id.iv)
    val nameView = itemView.findViewById<TextView>(R.id.tvName)
    val priceView = itemView.findViewById<TextView>(R.id.tvPrice)
}
