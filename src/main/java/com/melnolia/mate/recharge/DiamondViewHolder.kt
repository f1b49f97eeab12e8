/*
 * Holds the views of one diamond list row, looked up once when the holder is built;
 * requireViewById throws if any id is absent, so a mismatched layout fails at creation.
 */
package com.melnolia.mate.recharge

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class DiamondViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val container = itemView.requireViewById<ConstraintLayout>(R.id.cslContainer)
    val nameView = itemView.requireViewById<TextView>(R.id.tvName)
    val priceView = itemView.requireViewById<TextView>(R.id.tvPrice)
    val selectedFlagView = itemView.requireViewById<ImageView>(R.id.ivSelectedFlag)
}
