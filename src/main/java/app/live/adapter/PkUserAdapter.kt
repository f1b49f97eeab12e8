/*
 * Renders each PkUserVO as a row of the PK list. onCreateViewHolder inflates the row from the host
 * module's layout, and onBindViewHolder loads the avatar at the smallest image size, shows the
 * nickname and viewer count, and styles a live-type badge from roomType. Only taps on startLayout
 * reach the callback, which receives the item rather than a position.
 */
package app.live.adapter

import android.content.Context
import android.view.ViewGroup
import app.common.ResourceUtils
import app.ext.inflate
import app.image.loadImageSimple
import app.image.ImageSize
import com.melnolia.mate.chat.R
import com.melnolia.mate.host.live.dialog.OnPkListHolder
import com.melnolia.mate.live.api.model.PkUserVO
import com.drakeet.multitype.ItemViewDelegate

class PkUserAdapter(
    private val onItemClick: (PkUserVO) -> Unit
) : ItemViewDelegate<PkUserVO, OnPkListHolder>() {
    override fun onBindViewHolder(holder: OnPkListHolder, item: PkUserVO) {
        // The placeholder comes from the chat module's R, while every other resource here names
        // the host module's R explicitly.
        holder.headerImage?.loadImageSimple(
            item.avatarUrl,
            placeholder = R.drawable.icon_placeholder,
            size = ImageSize.Min
        )
        holder.nameText?.text = item.nickName
        holder.viewerCountText?.text = item.userNum.toString()
        // roomType 1 gets the microphone icon and voice label; any other value, including
        // unexpected ones, falls back to the video style.
        if (item.roomType != 1) {
            holder.liveTypeIcon?.setImageDrawable(ResourceUtils.getDrawable(com.melnolia.mate.host.R.mipmap.icon_pk_video))
            holder.liveTypeText?.setTextColor(ResourceUtils.getColor(com.melnolia.mate.host.R.color.color_E544A5))
            holder.liveTypeText?.text = ResourceUtils.getString(com.melnolia.mate.host.R.string.video)
        } else {
            holder.liveTypeIcon?.setImageDrawable(ResourceUtils.getDrawable(com.melnolia.mate.host.R.mipmap.icon_pk_microphone))
            holder.liveTypeText?.setTextColor(ResourceUtils.getColor(com.melnolia.mate.host.R.color.color_t4))
            holder.liveTypeText?.text = ResourceUtils.getString(com.melnolia.mate.host.R.string.chat_voice)
        }
        holder.startLayout?.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): OnPkListHolder {
        return OnPkListHolder(context.inflate(com.melnolia.mate.host.R.layout.dialog_pk_list_item, parent, false))
    }
}
