/*
 * Shows LivePkConfigBGM entries as text rows and marks the one whose mid equals selectedMid with a
 * visible image and purple text. A click moves the selection to that row, stores its mid in
 * AppDataPrefs, rebinds the old row and passes the item to the click callback. The stored mid is
 * read back whenever a view holder is created, so binding and clicking share selectedMid and
 * selectedPosition.
 */
package com.melnolia.mate.host.live.dialog

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.AdapterChoiceBgmBinding
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import app.common.ResourceUtils
import app.scope2.setOnThrottledClickListener
import app.scope2.viewInflater
import app.storage.AppDataPrefs

class ChoseBGMAdapter(val list: List<LivePkConfigBGM>) :
    RecyclerView.Adapter<ChoseBGMAdapter.ChoseBGMViewHolder>() {

    var previousPosition = -1
    var selectedPosition = 0
    var selectedMid = LivePkConfigBGM.empty.mid
    private val prefKey:String="chose_bgm_id"
    private var onItemClick: (LivePkConfigBGM) -> Unit = { _ -> }

    fun setOnItemClickListener(click: (LivePkConfigBGM) -> Unit) {
        onItemClick = click
    }

    override fun onBindViewHolder(holder: ChoseBGMViewHolder, position: Int) {
        val bgm = list[position]

        // Binding the matching row also records its position, so selectedPosition is only accurate
        // once that row has been bound; until then it stays 0.
        if (selectedMid == bgm.mid) {
            selectedPosition = position
            holder.binding.imageView.visibility = View.VISIBLE
            holder.binding.textView.setTextColor(ResourceUtils.getColor(R.color.color_ab46fa))
        } else {
            holder.binding.imageView.visibility = View.INVISIBLE
            holder.binding.textView.setTextColor(ResourceUtils.getColor(R.color.white))
        }

        holder.binding.textView.text = bgm.name
        holder.itemView.setOnThrottledClickListener {
            holder.binding.imageView.visibility = View.VISIBLE
            holder.binding.textView.setTextColor(ResourceUtils.getColor(R.color.color_ab46fa))

            // The clicked row is highlighted directly above. Rebinding the previous row clears its
            // mark because selectedMid now differs. Clicking the already selected row just rebinds
            // it, still highlighted.
            previousPosition = selectedPosition
            selectedPosition = holder.layoutPosition
            selectedMid = list[selectedPosition].mid?:LivePkConfigBGM.empty.mid
            AppDataPrefs.put(it!!.context,prefKey,selectedMid)
            notifyItemChanged(previousPosition)
            onItemClick(list[selectedPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoseBGMViewHolder {
        // This runs for every new holder, so selectedMid is reset to the stored mid, cast to Int,
        // each time.
        val id = AppDataPrefs.get(parent.context, prefKey, LivePkConfigBGM.empty.mid) as Int
        selectedMid = id

        val view =
            AdapterChoiceBgmBinding.inflate(parent.viewInflater, parent, false)
        return ChoseBGMViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ChoseBGMViewHolder(val binding: AdapterChoiceBgmBinding) : RecyclerView.ViewHolder(binding.root)
}
