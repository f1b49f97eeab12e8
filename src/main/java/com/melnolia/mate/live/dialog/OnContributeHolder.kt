/*
 * Holds the views of one contribution row so an adapter can bind rank, avatar, number, tag, name
 * and amount without repeated lookups. Each view is found once when the holder is built. Because
 * of the non-null assertions, a layout missing any of the six IDs fails as soon as the holder is
 * created.
 */
package com.melnolia.mate.live.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.widget.CoolNumberView
import com.melnolia.mate.res.widget.CircleImageView
import com.hjq.shape.layout.ShapeLinearLayout

class OnContributeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val numberView: TextView = itemView.findViewById<TextView>(R.id.tv_number)!!
    val avatarView: CircleImageView = itemView.findViewById<CircleImageView>(R.id.civ_header)!!
    val coolNumberView: CoolNumberView = itemView.findViewById<CoolNumberView>(R.id.cool)!!
    val tagLayout: ShapeLinearLayout = itemView.findViewById<ShapeLinearLayout>(R.id.shapeTag)!!
    val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
    val contributeNumView: TextView = itemView.findViewById<TextView>(R.id.tv_contribute_num)!!
}
