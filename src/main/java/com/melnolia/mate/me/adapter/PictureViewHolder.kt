/*
 * Holds a list item view and its picture-wall ImageView, looked up once when the holder is
 * created.
 */
package com.melnolia.mate.me.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.R

class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val pictureImage = itemView.findViewById<ImageView>(R.id.user_picture_wall_image)
}
