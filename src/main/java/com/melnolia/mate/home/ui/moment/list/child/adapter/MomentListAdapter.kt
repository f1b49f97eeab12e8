/*
 * Holds a list of moments and shows each one with one of five item layouts, picked from the item's
 * media type. Data comes in through replaceMoments, appendMoments and the two remove methods. Each
 * of these changes the list and then sends the matching notify call, so RecyclerView positions
 * stay in step with the list. Each holder gets its debounced click handlers once, when it is
 * created. On a tap, a handler reads the holder's current position, looks up the moment through
 * getMomentAt and passes both to the optional listener; image taps open the full-screen image
 * route instead. Holders also get lifecycle hooks: onInvisible after creation, onVisible on
 * attach, onRelease on detach and onRecycle on recycle. A payload rebind goes to holder.bind; any
 * other bind goes to bindContent.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import app.moment.listener.MomentItemListener
import app.moment2.MomentMediaType
import app.scope2.viewInflater
import app.toast.ToastHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentImage1ItemViewBinding
import com.melnolia.mate.home.databinding.LayoutMomentImage2Or3ItemViewBinding
import com.melnolia.mate.home.databinding.LayoutMomentImage4ItemViewBinding
import com.melnolia.mate.home.databinding.LayoutMomentTextItemViewBinding
import com.melnolia.mate.home.databinding.LayoutMomentVideoItemViewBinding
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.AbsBaseMomentViewHolder
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.MomentImage1ViewHolder
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.MomentImage2Or3ViewHolder
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.MomentImage4ViewHolder
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.MomentTextViewHolder
import com.melnolia.mate.home.ui.moment.list.child.adapter.holder.MomentVideoViewHolder
import com.melnolia.mate.home.ui.moment.model.MomentInfo

/**
 * 动态Adapter
 */
internal class MomentListAdapter(
    private val activity: FragmentActivity, 
    private val lifecycleOwner: LifecycleOwner = activity
) : RecyclerView.Adapter<AbsBaseMomentViewHolder>() {
    
    /**
     * The only source of item data; every adapter position indexes into this list, so each change
     * to it must be followed by the matching notify call or RecyclerView will read stale
     * positions.
     */
    private val moments = mutableListOf<MomentInfo>()
    
    /**
     * Read at click time rather than captured when handlers are made, so it can be set or replaced
     * after holders exist; while it is null, taps find the moment and then do nothing.
     */
    var listener: MomentItemListener? = null
    
    companion object {
        /**
         * A payload that callers can pass to notifyItemChanged; any non-null first payload makes
         * the three-argument onBindViewHolder call holder.bind instead of doing a full
         * bindContent.
         */
        const val PAYLOAD_INTERACT = "payload_interact"
    }
    
    /**
     * A null list just empties the adapter; the full refresh is used because the old and new lists
     * are not compared, and the lint warning about it is suppressed on purpose.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceMoments(list: List<MomentInfo>?) {
        moments.clear()
        list?.let { moments.addAll(it) }
        notifyDataSetChanged()
    }
    
    fun appendMoments(items: List<MomentInfo>) {
        // Captured before addAll so the notify range starts at the first new row; with 10 moments
        // and 5 appended, this notifies 5 items inserted at 10, and an empty list notifies a count
        // of 0.
        val startIndex = moments.size
        moments.addAll(items)
        notifyItemRangeInserted(startIndex, items.size)
    }
    
    fun removeMomentAt(position: Int) {
        // until excludes the size, so with 3 moments positions 0 to 2 are removed and 3 or any
        // negative value is silently ignored.
        if (position in 0.until(moments.size)) {
            moments.removeAt(position)
            notifyItemRemoved(position)
        }
    }
    
    fun removeMomentById(id: Long) {
        // Only the first moment with this id is removed; later duplicates stay, and an unknown id
        // leaves the list and the view untouched.
        val index = moments.indexOfFirst { it.momentId == id }
        if (index != -1) {
            moments.removeAt(index)
            notifyItemRemoved(index)
        }
    }
    
    override fun getItemCount(): Int = moments.size
    
    override fun getItemViewType(position: Int): Int {
        val item = moments.getOrNull(position)
        // A position past the list, or a moment whose viewType is null, falls back to the Text
        // type; the int value returned here is what onCreateViewHolder matches on.
        return (item?.viewType ?: MomentMediaType.Text).value
    }
    
    /**
     * Returns null for stale positions; a holder that is removed or waiting on a layout reports
     * bindingAdapterPosition as -1, getOrNull(-1) gives null, and every click handler then does
     * nothing.
     */
    fun getMomentAt(position: Int): MomentInfo? = moments.getOrNull(position)
    
    /**
     * Handlers are attached here once per holder, not in onBindViewHolder, so a recycled holder
     * keeps its handlers and always acts on whatever moment it shows at tap time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsBaseMomentViewHolder {
        val layoutInflater = parent.viewInflater
        val holder: AbsBaseMomentViewHolder
        
        // Any view type that matches none of the four media values, Text included, goes to the
        // text layout in the else branch.
        when {
            viewType == MomentMediaType.Video.value -> {
                val binding = LayoutMomentVideoItemViewBinding.inflate(
                    layoutInflater, parent, false
                )
                val videoHolder = MomentVideoViewHolder(lifecycleOwner, binding)
                holder = videoHolder
                
                // 设置所有点击事件
                binding.headerBinding.root.setOnClickListener(DebouncedClickListener {
                    // The position is read inside the click rather than captured when the holder
                    // is created, because the holder moves between items as the list scrolls,
                    // grows or shrinks.
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onShareClick(index, info)
                    }
                })
                
                binding.headerBinding.headerLayout.setOnClickListener(DebouncedClickListener {
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onReportClick(index, info)
                    }
                })
                
                binding.footerBinding.moreLayout.setOnClickListener(DebouncedClickListener {
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onCommentClick(index, info)
                    }
                })
                
                binding.footerBinding.giftLayout.setOnClickListener(DebouncedClickListener {
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onDeleteClick(index, info)
                    }
                })
                
                binding.footerBinding.likeLayout.setOnClickListener(DebouncedClickListener {
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onLikeClick(index, info)
                    }
                })
                
                // A tap on the cover image goes to listener.onItemLongClick, not to the image
                // viewer that the image layouts open.
                binding.coverImage.setOnClickListener(DebouncedClickListener {
                    val index = videoHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onItemLongClick(index, info)
                    }
                })
            }
            
            viewType == MomentMediaType.Image1.value -> {
                val binding = LayoutMomentImage1ItemViewBinding.inflate(
                    layoutInflater, parent, false
                )
                val image1Holder = MomentImage1ViewHolder(lifecycleOwner, binding)
                holder = image1Holder
                
                binding.headerBinding.root.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onShareClick(index, info)
                    }
                })
                
                binding.headerBinding.headerLayout.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onReportClick(index, info)
                    }
                })
                
                binding.footerBinding.moreLayout.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onCommentClick(index, info)
                    }
                })
                
                binding.footerBinding.giftLayout.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onDeleteClick(index, info)
                    }
                })
                
                binding.footerBinding.likeLayout.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onLikeClick(index, info)
                    }
                })
                
                binding.imageView.setOnClickListener(DebouncedClickListener {
                    val index = image1Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        // With a null or empty imageList this is null, so openImageViewer shows
                        // the error toast instead of navigating.
                        val info = imageList?.getOrNull(0)
                        openImageViewer(item.imageList, info, 0)
                    }
                })
            }
            
            viewType == MomentMediaType.Image2Or3.value -> {
                val binding = LayoutMomentImage2Or3ItemViewBinding.inflate(
                    layoutInflater, parent, false
                )
                val image2Or3Holder = MomentImage2Or3ViewHolder(lifecycleOwner, binding)
                holder = image2Or3Holder
                
                binding.headerLayout.root.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onShareClick(index, info)
                    }
                })
                
                binding.headerLayout.headerLayout.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onReportClick(index, info)
                    }
                })
                
                binding.footerLayout.moreLayout.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onCommentClick(index, info)
                    }
                })
                
                binding.footerLayout.giftLayout.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onDeleteClick(index, info)
                    }
                })
                
                binding.footerLayout.likeLayout.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onLikeClick(index, info)
                    }
                })
                
                // Each image view is tied to a fixed index into imageList, and that same index is
                // passed on as the viewer's start position.
                binding.rivImage1.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        val info = imageList?.getOrNull(0)
                        openImageViewer(item.imageList, info, 0)
                    }
                })
                
                binding.rivImage2.setOnClickListener(DebouncedClickListener {
                    val index = image2Or3Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        // If the moment has only one image, getOrNull(1) is null and the tap ends
                        // in the error toast.
                        val info = imageList?.getOrNull(1)
                        openImageViewer(item.imageList, info, 1)
                    }
                })
            }
            
            viewType == MomentMediaType.Image4.value -> {
                val binding = LayoutMomentImage4ItemViewBinding.inflate(
                    layoutInflater, parent, false
                )
                val image4Holder = MomentImage4ViewHolder(lifecycleOwner, binding)
                holder = image4Holder
                
                binding.headerLayout.root.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onShareClick(index, info)
                    }
                })
                
                binding.headerLayout.headerLayout.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onReportClick(index, info)
                    }
                })
                
                binding.footerLayout.moreLayout.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onCommentClick(index, info)
                    }
                })
                
                binding.footerLayout.giftLayout.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onDeleteClick(index, info)
                    }
                })
                
                binding.footerLayout.likeLayout.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onLikeClick(index, info)
                    }
                })
                
                // The four views map to indexes 0 to 3; for example, a moment with three images
                // shows the toast when rivImage4 is tapped, because getOrNull(3) is null.
                binding.rivImage1.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        val info = imageList?.getOrNull(0)
                        openImageViewer(item.imageList, info, 0)
                    }
                })
                
                binding.rivImage2.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        val info = imageList?.getOrNull(1)
                        openImageViewer(item.imageList, info, 1)
                    }
                })
                
                binding.rivImage3.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        val info = imageList?.getOrNull(2)
                        openImageViewer(item.imageList, info, 2)
                    }
                })
                
                binding.rivImage4.setOnClickListener(DebouncedClickListener {
                    val index = image4Holder.bindingAdapterPosition
                    getMomentAt(index)?.let { item ->
                        val imageList = item.imageList
                        val info = imageList?.getOrNull(3)
                        openImageViewer(item.imageList, info, 3)
                    }
                })
            }
            
            else -> {
                // The text layout gets only header and footer handlers; it has no media view to
                // tap.
                val binding = LayoutMomentTextItemViewBinding.inflate(
                    layoutInflater, parent, false
                )
                val textHolder = MomentTextViewHolder(lifecycleOwner, binding)
                holder = textHolder
                
                binding.headerBinding.root.setOnClickListener(DebouncedClickListener {
                    val index = textHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onShareClick(index, info)
                    }
                })
                
                binding.headerBinding.headerLayout.setOnClickListener(DebouncedClickListener {
                    val index = textHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onReportClick(index, info)
                    }
                })
                
                binding.footerBinding.moreLayout.setOnClickListener(DebouncedClickListener {
                    val index = textHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onCommentClick(index, info)
                    }
                })
                
                binding.footerBinding.giftLayout.setOnClickListener(DebouncedClickListener {
                    val index = textHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onDeleteClick(index, info)
                    }
                })
                
                binding.footerBinding.likeLayout.setOnClickListener(DebouncedClickListener {
                    val index = textHolder.bindingAdapterPosition
                    getMomentAt(index)?.let { info ->
                        listener?.onLikeClick(index, info)
                    }
                })
            }
        }
        
        // Called on every new holder before it is returned, so it starts in the invisible state
        // until onViewAttachedToWindow calls onVisible.
        holder.onInvisible()
        return holder
    }
    
    override fun onBindViewHolder(holder: AbsBaseMomentViewHolder, position: Int) {
        // If the position no longer maps to a moment, the holder is left as it was and is not
        // bound.
        val item = getMomentAt(position)
        item?.let {
            holder.bindContent(position, it)
        }
    }
    
    override fun onBindViewHolder(
        holder: AbsBaseMomentViewHolder, 
        position: Int, 
        payloads: List<Any>
    ) {
        // Only the first payload is used; any further payloads in the same batch are ignored.
        val firstPayload = payloads.getOrNull(0)
        // Set to true only when a payload exists and the moment is found; an empty payload list,
        // which RecyclerView sends for a full rebind, gives false.
        val isPayloadHandled = if (firstPayload != null) {
            val item = getMomentAt(position)
            item?.let {
                holder.bind(position, it, firstPayload)
                true
            } ?: false
        } else {
            false
        }
        
        if (!isPayloadHandled) {
            // Falls back to the full bind; when the moment is missing this also binds nothing.
            onBindViewHolder(holder, position)
        }
    }
    
    /**
     * RecyclerView can attach a cached holder again without rebinding it, so onVisible can run
     * more than once for the same bound item.
     */
    override fun onViewAttachedToWindow(holder: AbsBaseMomentViewHolder) {
        holder.onVisible()
    }
    
    /**
     * Detach happens whenever the view leaves the window and is not always followed by recycling,
     * so onRelease must leave the holder able to get onVisible again.
     */
    override fun onViewDetachedFromWindow(holder: AbsBaseMomentViewHolder) {
        holder.onRelease()
    }
    
    /**
     * Runs only when the holder goes back to the pool, after its detach, and before it is bound to
     * another moment.
     */
    override fun onViewRecycled(holder: AbsBaseMomentViewHolder) {
        holder.onRecycle()
    }
    
    // 打开大图浏览，数据无效时提示错误
    private fun openImageViewer(
        list: List<UgcMediaInfo>?, 
        info: UgcMediaInfo?, 
        position: Int
    ) {
        // Both the list and the tapped entry must be present; for example, an empty imageList or
        // an index past its end gives the short error toast, and navigation is skipped.
        if (list.isNullOrEmpty() || info == null) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }
        
        // The route gets the start index plus the list wrapped in a new ArrayList, because
        // withParcelableArrayList takes an ArrayList and not any List.
        ARouter.getInstance().build("/home/images")
            .withInt("position", position)
            .withParcelableArrayList("imageList", ArrayList(list))
            .navigation()
    }
}
