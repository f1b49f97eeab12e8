/*
 * Shows live setting entries as icon and text rows and reports the tapped entry's type id to a
 * single listener. Row count and row content are read from the list passed to the constructor
 * rather than from getItem. Each bind installs a throttled click handler on the row that forwards
 * the entry's typeId.
 */
package com.melnolia.mate.live.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import app.common.ResourceUtils
import app.scope2.setOnThrottledClickListener

class LiveSettingDialogAdapter(val list: List<LiveSettingDialogFragment.Factory.LiveSettingType>) :
    ListAdapter<LiveSettingDialogFragment.Factory.LiveSettingType, LiveSettingDialogAdapter.ViewHolder>(
        DiffCallBack()
    ) {

    /**
     * Defaults to a no-op, so taps before setOnItemClickListener is called do nothing; a later
     * call replaces the earlier listener.
     */
    private var itemClickListener: (typeId: Int) -> Unit = {}

    fun setOnItemClickListener(click: (typeId: Int) -> Unit) {
        itemClickListener = click
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        /**
         * The !! makes holder creation throw if the inflated layout lacks iv_icon or tv.
         */
        val iconView: ImageView = view.findViewById<ImageView>(R.id.iv_icon)!!
        val textView = view.findViewById<TextView>(R.id.tv)!!
    }

    class DiffCallBack : DiffUtil.ItemCallback<LiveSettingDialogFragment.Factory.LiveSettingType>() {
        override fun areItemsTheSame(
            oldItem: LiveSettingDialogFragment.Factory.LiveSettingType,
            newItem: LiveSettingDialogFragment.Factory.LiveSettingType
        ): Boolean {
            // Entries count as the same row when their typeId matches; icon and text resources
            // decide whether the row needs rebinding.
            return oldItem.typeId == newItem.typeId
        }

        override fun areContentsTheSame(
            oldItem: LiveSettingDialogFragment.Factory.LiveSettingType,
            newItem: LiveSettingDialogFragment.Factory.LiveSettingType
        ): Boolean {
            return oldItem.iconRes == newItem.iconRes && oldItem.textRes == newItem.textRes
        }

    }

    /**
     * Uses the constructor list, so a list passed to submitList does not change the count.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_live_setting, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position].let { item ->
            holder.iconView.setImageResource(item.iconRes)
            holder.textView.text =
                ResourceUtils.getString(item.textRes, holder.itemView.getContext())
            // Set on each bind, so a recycled row forwards the typeId of the entry it now shows.
            holder.itemView.setOnThrottledClickListener {
                itemClickListener.invoke(item.typeId)
            }
        }
    }
}
