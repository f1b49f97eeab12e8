/*
 * A MultiType delegate that draws one feedback type from a Pair of name and selected flag. On a
 * tap it reports the tile's position to onTypeClick and then redraws that tile.
 */
package feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.feedback.FeedbackTypeHolder
import com.melnolia.mate.feedback.R

/**
 * One feedback type tile: the type's name, selected while the pair's second is true.
 */
class FeedbackTypeBinder(private val onTypeClick: (Int) -> Unit) :
    ItemViewDelegate<Pair<*, *>, FeedbackTypeHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): FeedbackTypeHolder {
        return FeedbackTypeHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_type, parent, false))
    }

    override fun onBindViewHolder(holder: FeedbackTypeHolder, item: Pair<*, *>) {
        // A first value that is not a String leaves the text null, and only a second of exactly
        // true selects the tile.
        holder.typeText.text = item.first as? String
        holder.typeText.isSelected = item.second == true
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            onTypeClick(position)
            // Runs after onTypeClick, so any change the callback makes to this tile's pair shows
            // up; no other tile is redrawn here.
            adapter.notifyItemChanged(position)
        }
    }
}
