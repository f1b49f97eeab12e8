package binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.melnolia.mate.home.bean.InterestEntity
import com.melnolia.mate.home.databinding.ItemInterestBinding

/**
 * One interest tag of InterestActivity's flexbox list: the tag text in item_interest.
 */
class InterestItemBinder : ItemViewBinder<InterestEntity, InterestItemBinder.ViewHolder>() {

    class ViewHolder(val binding: ItemInterestBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemInterestBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: InterestEntity) {
        holder.binding.root.text = item.tag
    }
}
