package com.melnolia.mate.host.dmenu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * add new menu
 */
internal class DMenuAddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
