/*
 * Shows a wish-list strip as a looping ViewPager2 carousel of gift entries, an optional guardian
 * card, an optional countdown card, or a placeholder for the anchor. updateItems builds the item
 * list and hands it to WishFloatingViewAdapter, which is wrapped in LoopAdapterWrapper and
 * installed as the pager adapter, so RecyclerView layout positions belong to the wrapper rather
 * than to the item list. Clicks go from each holder through positionMapper, which calls the
 * wrapper's toRealPosition, and then out to onFloatingItemClick. Countdown holders read
 * WishTimerHelper's shared LiveData only while attached to the window.
 */
package com.melnolia.mate.live.wish.widget

import app.click.DebouncedClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account.UserManager
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.getRecyclerView
import app.scope2.viewInflater
import app.wish.WishTimerHelper
import com.melnolia.mate.base.ui.LoopAdapterWrapper
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.WishUserInfo
import com.melnolia.mate.live.databinding.LayoutWishFloatingDefaultItemViewBinding
import com.melnolia.mate.live.databinding.LayoutWishFloatingGiftItemViewBinding
import com.melnolia.mate.live.databinding.LayoutWishFloatingGuardianItemViewBinding
import com.melnolia.mate.live.databinding.LayoutWishFloatingTimerItemViewBinding
import com.melnolia.mate.live.databinding.LayoutWishFloatingViewBinding
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.live.wish.model.WishListItem

class WishFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the index into the real item list, not the pager's layout position, together with
     * the item found there at click time.
     */
    var onFloatingItemClick: ((position: Int, item: WishItem) -> Unit)? = null

    private val binding: LayoutWishFloatingViewBinding =
        LayoutWishFloatingViewBinding.inflate(viewInflater, this, true)

    private val adapter: WishFloatingViewAdapter
    private val loopAdapter: LoopAdapterWrapper<RecyclerView.ViewHolder>

    init {
        // The hosting Context must itself implement LifecycleOwner, or this cast throws
        // ClassCastException while the view is being constructed.
        val lifecycleOwner = context as LifecycleOwner
        adapter = WishFloatingViewAdapter(lifecycleOwner)
        loopAdapter = LoopAdapterWrapper(
            lifecycleOwner.lifecycle,
            binding.viewPager, adapter, 5000
        )
        adapter.onItemClickListener = { position, item ->
            onFloatingItemClick?.invoke(position, item)
        }
        // Holder layout positions come from the wrapper, so click handlers pass them through here
        // before indexing the adapter's own list.
        adapter.positionMapper = { layoutPosition ->
            loopAdapter.toRealPosition(layoutPosition)
        }
        // With no item animator, the full-set refresh in setItems rebinds pages without running
        // change animations.
        binding.viewPager.getRecyclerView().itemAnimator = null
        binding.viewPager.getRecyclerView().overScrollMode = OVER_SCROLL_NEVER
        binding.viewPager.adapter = loopAdapter
    }

    /**
     * True only when both lists have the same non-zero size and match type by type at each index;
     * for example [Gift, Gift, Timer] against [Gift, Gift, Timer] is true. Two empty lists give
     * false, so an empty refresh always takes the recentering branch.
     */
    private fun areItemTypesEqual(oldItems: List<WishItem>, newItems: List<WishItem>): Boolean {
        if (oldItems.size != newItems.size) {
            return false
        }
        if (newItems.isEmpty()) {
            return false
        }
        newItems.forEachIndexed { index, newItem ->
            val oldItem = oldItems[index]
            if (oldItem.itemType != newItem.itemType) {
                return false
            }
        }
        return true
    }

    private val viewPager: ViewPager2
        get() {
            return binding.viewPager
        }


    /**
     * Items go in a fixed order: one gift page per entry of notEmptyItems, then the guardian page
     * if present, then the timer page. With no entries, the placeholder is added only when the
     * logged-in user is the anchor, so any other viewer gets an empty carousel.
     */
    fun updateItems(anchorUserId: String, wishListData: WishListData?) {
        val items = ArrayList<WishItem>()
        val showWishItems = wishListData?.notEmptyItems
        if (wishListData == null || showWishItems == null || showWishItems.isEmpty()) {
            // 没有心愿单，占位
            if (UserManager.userInfo?.userId == anchorUserId) {
                items.add(DefaultItem())
            }
        } else {
            showWishItems.forEach {
                items.add(GiftItem2(it))
            }
            wishListData.wishGuardianVO?.let {
                items.add(GuardianItem(it))
            }
            val refreshTimeMs = wishListData.refreshTimeMs
            // The timer page is added only when the refresh moment lies 1 to 1,800,000 ms ahead,
            // which is 30 minutes. A refresh 20 minutes away (1,200,000 ms) adds it; one 40
            // minutes away, or one already past, does not.
            val remainingMs = refreshTimeMs - System.currentTimeMillis()
            // 剩余时间在30分钟内时显示倒计时
            if (remainingMs > 0 && remainingMs <= 1800000L) {
                items.add(TimerItem())
            }
        }

        // Both values must be captured before setItems, because setItems clears and refills the
        // adapter's list.
        val oldList = adapter.getCurrentList()
        val pos = loopAdapter.getCurrentRealPosition()
        adapter.setItems(items)
        // Swiping is turned off when there are zero or one pages.
        viewPager.isUserInputEnabled = items.size > 1
        // If the list kept its shape, the real position captured before the update is passed back
        // to scrollByOffset; otherwise centerCurrentItem is called.
        if (areItemTypesEqual(oldList, items)) {
            loopAdapter.scrollByOffset(pos, false)
        } else {
            loopAdapter.centerCurrentItem()
        }

    }

    /**
     * itemType doubles as the RecyclerView view type, so the four enum values must stay distinct
     * and must match the branches in onCreateViewHolder.
     */
    abstract class WishItem(itemTypeEnum: ItemType) {
        enum class ItemType(val value: Int) {
            Default(0), Gift(1), Guardian(2), Timer(3)
        }

        val itemType: Int = itemTypeEnum.value
    }

    class DefaultItem : WishItem(ItemType.Default)

    class GiftItem2(val wishListItem: WishListItem) : WishItem(ItemType.Gift)

    class TimerItem : WishItem(ItemType.Timer)

    class GuardianItem(val guardianUser: WishUserInfo) : WishItem(ItemType.Guardian)

    class WishFloatingDefaultViewHolder(val binding: LayoutWishFloatingDefaultItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    class WishFloatingGiftViewHolder(val binding: LayoutWishFloatingGiftItemViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * progress is a fraction scaled to a whole percentage and truncated, so 0.456 shows 45.
         * From 1 upward, the progress row is hidden and the done label shown. Null counts read as
         * 0, and a have count above the need count shows as the need count plus "+", so need 10
         * with have 12 shows "10+" over "10".
         */
        fun bindItem(item: GiftItem2) {
            binding.ivGift.loadImageSimple(
                item.wishListItem.wishGiftVO?.iconUrl,
                R.drawable.icon_placeholder,
                ImageSize.M
            )
            binding.tvGiftName.text = item.wishListItem.wishGiftVO?.giftName
            binding.tvGiftName.isSelected = true
            val wishListItem = item.wishListItem
            val progress = wishListItem.progress
            val progressInt = (progress * 100).toInt()
            binding.progressBar.progress = progressInt
            if (progress >= 1) {
                binding.llProgress.visibility = View.GONE
                binding.tvDone.visibility = View.VISIBLE
            } else {
                binding.llProgress.visibility = View.VISIBLE
                binding.tvDone.visibility = View.GONE
            }
            val needCount = item.wishListItem.needGiftCount ?: 0
            val haveCount = item.wishListItem.haveGiftCount ?: 0
            binding.tvHaveCount.text = if (haveCount <= needCount) {
                haveCount.toString()
            } else {
                "${needCount}+"
            }
            binding.tvNeedCount.text = "${needCount}"
        }
    }

    /**
     * Keeps its own copy of the items; positions it receives from RecyclerView pass through the
     * wrapper before any of its methods run.
     */
    class WishFloatingViewAdapter(private val lifecycleOwner: LifecycleOwner) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = mutableListOf<WishItem>()

        var onItemClickListener: ((position: Int, item: WishItem) -> Unit)? = null
        var positionMapper: ((Int) -> Int)? = null

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(list: List<WishItem>?) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
            notifyDataSetChanged()
        }

        /**
         * Returns a copy, so updateItems can still compare the old items after setItems has
         * cleared the internal list.
         */
        fun getCurrentList() = items.toList()

        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // A position outside the list falls back to the Default view type instead of failing.
            return item?.itemType ?: WishItem.ItemType.Default.value
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int): WishItem? {
            return items.getOrNull(position)
        }

        /**
         * The casts rely on each holder type having been created for the matching item type; the
         * Default holder has nothing to bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position) ?: return
            if (holder is WishFloatingGiftViewHolder) {
                holder.bindItem(item as GiftItem2)
            } else if (holder is WishFloatingTimerViewHolder) {
                holder.setItem(item as TimerItem)
            } else if (holder is WishFloatingGuardianViewHolder) {
                holder.bindItem(item as GuardianItem)
            }
        }

        /**
         * Each holder gets a debounced click listener that converts its current layout position
         * and looks up the item only when clicked, so a click reflects the data present at that
         * moment. An unknown view type throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = parent.viewInflater
            return if (viewType == WishItem.ItemType.Default.value) {
                val giftViewHolder = WishFloatingDefaultViewHolder(
                    LayoutWishFloatingDefaultItemViewBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
                giftViewHolder.binding.root.setOnClickListener(DebouncedClickListener { v ->
                    val position =
                        convertLayoutPosition(giftViewHolder.layoutPosition)
                    getItem(position)?.let {
                        onItemClickListener?.invoke(position, it)
                    }
                })
                giftViewHolder
            } else if (viewType == WishItem.ItemType.Gift.value) {
                val giftViewHolder = WishFloatingGiftViewHolder(
                    LayoutWishFloatingGiftItemViewBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
                giftViewHolder.binding.root.setOnClickListener(DebouncedClickListener { v ->
                    val position =
                        convertLayoutPosition(giftViewHolder.layoutPosition)
                    getItem(position)?.let {
                        onItemClickListener?.invoke(position, it)
                    }
                })
                giftViewHolder
            } else if (viewType == WishItem.ItemType.Guardian.value) {
                val guardianViewHolder = WishFloatingGuardianViewHolder(
                    LayoutWishFloatingGuardianItemViewBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
                guardianViewHolder.binding.root.setOnClickListener(DebouncedClickListener { v ->
                    val position =
                        convertLayoutPosition(guardianViewHolder.layoutPosition)
                    getItem(position)?.let {
                        onItemClickListener?.invoke(position, it)
                    }
                })
                guardianViewHolder
            } else if (viewType == WishItem.ItemType.Timer.value) {
                val timerViewHolder = WishFloatingTimerViewHolder(
                    lifecycleOwner,
                    LayoutWishFloatingTimerItemViewBinding.inflate(layoutInflater, parent, false)
                )
                timerViewHolder.binding.root.setOnClickListener(DebouncedClickListener { v ->
                    val position =
                        convertLayoutPosition(timerViewHolder.layoutPosition)
                    getItem(position)?.let {
                        onItemClickListener?.invoke(position, it)
                    }
                })
                timerViewHolder
            } else {
                throw  IllegalArgumentException("viewType not support viewType=$viewType")
            }
        }

        /**
         * Observation follows window attachment, so only holders that are on screen keep updating.
         * Removing the observer on detach stops recycled holders from staying subscribed until the
         * lifecycle ends.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder is WishFloatingTimerViewHolder) {
                holder.startObserving()
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is WishFloatingTimerViewHolder) {
                holder.stopObserving()
            }
        }

        /**
         * Falls back to index 0 when no mapper has been set.
         */
        private fun convertLayoutPosition(layoutPosition: Int): Int {
            return positionMapper?.invoke(layoutPosition) ?: 0
        }

    }

    class WishFloatingTimerViewHolder(
        val lifecycleOwner: LifecycleOwner,
        val binding: LayoutWishFloatingTimerItemViewBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Shows the current value right away so the text is not stale before the LiveData delivers
         * its next update.
         */
        fun startObserving() {
            updateRemainingTime(WishTimerHelper.getRemainingTimeLiveData().value)
            WishTimerHelper.getRemainingTimeLiveData().observe(
                lifecycleOwner,
                remainingTimeMsObserver
            )
        }

        fun stopObserving() {
            WishTimerHelper.getRemainingTimeLiveData().removeObserver(remainingTimeMsObserver)
        }

        /**
         * A single observer instance per holder lets stopObserving remove exactly the observer
         * that startObserving added.
         */
        private val remainingTimeMsObserver =
            Observer { remainingTimeMs: Long? -> updateRemainingTime(remainingTimeMs) }

        private fun updateRemainingTime(remainingTimeMs: Long?) {
            binding.tvTimer.text = formatRemainingTime(remainingTimeMs)
        }

        private var item: TimerItem? = null

        fun setItem(item: TimerItem) {
            this@WishFloatingTimerViewHolder.item = item
        }

        /**
         * Null, negative, or values under one second show "00:00:00". The shorter branches produce
         * the same text the final HH:MM:SS formula would; for example 3,725,000 ms is 3725 s,
         * which gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours are not capped,
         * so 100 hours shows "100:00:00".
         */
        private fun formatRemainingTime(timeMillis: Long?): String {

            val timeMillis = timeMillis ?: 0L

            // 转换为秒
            val totalSeconds = timeMillis / 1000L

            // 如果时间少于1秒
            if (totalSeconds < 1L) {
                return "00:00:00"
            }

            // 如果时间少于1分钟
            if (totalSeconds < 60L) {
                // 显示为 "00:00:SS"
                return String.format("00:00:%02d", totalSeconds)
            }

            // 如果时间少于1小时
            if (totalSeconds < 3600L) {
                // 显示为 "00:MM:SS"
                val minutes = totalSeconds / 60L
                val seconds = totalSeconds % 60L
                return String.format("00:%02d:%02d", minutes, seconds)
            }

            // 如果时间大于等于1小时
            val hours = totalSeconds / 3600L
            val minutes = (totalSeconds % 3600L) / 60L
            val seconds = totalSeconds % 60L

            // 显示为 "HH:MM:SS"
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    class WishFloatingGuardianViewHolder(val binding: LayoutWishFloatingGuardianItemViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Shows the guardian's nickname and loads the avatar, using the shared placeholder while
         * it loads.
         */
        fun bindItem(guardianItem: GuardianItem) {
            val wishUserInfo = guardianItem.guardianUser
            binding.tvGuardianName.text = wishUserInfo.nickName
            binding.tvGuardianName.isSelected = true
            binding.tvGuardianTag.isSelected = true
            binding.rivWishGuardian.loadImageSimple(
                wishUserInfo.avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.M
            )
        }
    }
}
