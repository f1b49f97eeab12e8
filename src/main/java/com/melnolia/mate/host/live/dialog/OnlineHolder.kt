/*
 * Holds one row's online indicator image and its VIP, title and ID text views, each looked up once
 * by id so binding code can set them directly.
 */
package com.melnolia.mate.host.live.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R

class OnlineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val onlineIcon = itemView.findViewById<ImageView>(R.id.ivOnline)
    val vipText = itemView.findViewById<TextView>(R.id.tvVip)
    val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
    val idText = itemView.findViewById<TextView>(R.id.tvID)
}
