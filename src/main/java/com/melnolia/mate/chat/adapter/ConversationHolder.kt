/*
 * Holds the avatar, title and content views of a conversation row, looked up once at construction;
 * requireViewById throws if the layout lacks any of these ids.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.chat.R

class ConversationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    //用户头像
    val avatarView: ImageView = itemView.requireViewById(R.id.ivAvatar)
    //标题
    val titleView: TextView = itemView.requireViewById(R.id.tvTitle)
    //信息
    val contentView: TextView = itemView.requireViewById(R.id.tvContent)
}
