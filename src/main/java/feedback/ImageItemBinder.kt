/*
 * A MultiType delegate for one feedback screenshot: Glide loads the String item as the image
 * source into the tile, and a tap passes the tile's current adapter position to onImageClick.
 */
package feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.feedback.ProfileAvatarHolder
import com.melnolia.mate.feedback.R

/**
 * One uploaded screenshot tile; a tap hands on its position.
 */
class ImageItemBinder(private val onImageClick: (Int) -> Unit) :
    ItemViewDelegate<String, ProfileAvatarHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ProfileAvatarHolder {
        return ProfileAvatarHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_pic, parent, false))
    }

    override fun onBindViewHolder(holder: ProfileAvatarHolder, item: String) {
        Glide.with(holder.avatar).load(item).into(holder.avatar)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not at bind time, so it follows rows moved or
            // removed since binding.
            onImageClick(holder.bindingAdapterPosition)
        }
    }
}
