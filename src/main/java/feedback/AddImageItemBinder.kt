/*
 * A MultiType delegate for the "add" tile at the end of the feedback image grid: it inflates
 * item_avatar_plus and, on each bind, sends taps to onAddClick.
 */
package feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.feedback.ProfileAvatarPlusHolder
import com.melnolia.mate.feedback.R

/**
 * The "add" tile after the screenshots; a tap opens the picker.
 */
class AddImageItemBinder(private val onAddClick: () -> Unit) : ItemViewDelegate<Int, ProfileAvatarPlusHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ProfileAvatarPlusHolder {
        return ProfileAvatarPlusHolder(LayoutInflater.from(context).inflate(R.layout.item_avatar_plus, parent, false))
    }

    override fun onBindViewHolder(holder: ProfileAvatarPlusHolder, item: Int) {
        // The Int item does not change the tile; binding only attaches the click.
        holder.itemView.setOnClickListener { onAddClick() }
    }
}
