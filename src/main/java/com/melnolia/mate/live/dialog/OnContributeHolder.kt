package com.melnolia.mate.live.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.widget.CoolNumberView
import com.melnolia.mate.res.widget.CircleImageView
import com.hjq.shape.layout.ShapeLinearLayout

/**
 * Looks up the row's views once per holder. Each id must exist in the item layout. A missing one
 * gives null, and storing null in these non-null properties throws when the holder is built.
 */
class OnContributeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val numberView: TextView = itemView.findViewById(R.id.tv_number)
    val avatarView: CircleImageView = itemView.findViewById(R.id.civ_header)
    val coolNumberView: CoolNumberView = itemView.findViewById(R.id.cool)
    val tagLayout: ShapeLinearLayout = itemView.findViewById(R.id.shapeTag)
    val nameView: TextView = itemView.findViewById(R.id.tv_name)
    val contributeNumView: TextView = itemView.findViewById(R.id.tv_contribute_num)
}
