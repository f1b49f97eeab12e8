/*
 * Holds the avatar image view of one grid cell, found by ivAvatar.
 */
package com.melnolia.mate.feedback

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class ProfileAvatarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar: ImageView = itemView.findViewById(R.id.ivAvatar)
}
