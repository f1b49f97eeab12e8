/*
 * Holds the views of one list row: a round avatar image, viewer count, name, a live type icon and
 * text, and a start layout. Each is looked up once by id when the holder is built, so binding code
 * can set them directly.
 */
package com.melnolia.mate.host.live.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R
import com.melnolia.mate.res.widget.CircleImageView
import com.hjq.shape.layout.ShapeRelativeLayout

class OnPkListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val headerImage = itemView.findViewById<CircleImageView>(R.id.civ_header)
    val viewerCountText = itemView.findViewById<TextView>(R.id.tv_viewerCount)
    val nameText = itemView.findViewById<TextView>(R.id.tv_name)
    val liveTypeIcon = itemView.findViewById<ImageView>(R.id.iv_live_type)
    val liveTypeText = itemView.findViewById<TextView>(R.id.tv_live_type)
    val startLayout = itemView.findViewById<ShapeRelativeLayout>(R.id.srl_start)
}
