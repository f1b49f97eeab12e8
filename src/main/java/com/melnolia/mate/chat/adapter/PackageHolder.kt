/*
 * Holds the five child views of a package row, looked up once when the holder is created so later
 * binds reuse them; requireViewById throws if the layout lacks any of these ids.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnolia.mate.chat.R

class PackageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: ImageView = itemView.requireViewById(R.id.iv)
    val name: TextView = itemView.requireViewById(R.id.tvName)
    val price: TextView = itemView.requireViewById(R.id.tvPrice)
    val time: TextView = itemView.requireViewById(R.id.tvTime)
    val giftNum: TextView = itemView.requireViewById(R.id.tvGiftNum)
}
