/*
 * Keeps the chat rows of a live room in one mutable list and shows them in a RecyclerView, using
 * the text holder for a fixed set of item types and a default holder for all others. Binding a
 * text row, or attaching it to the window, starts coroutine loads for its bubble background bitmap
 * and gift icon. Each load is kept in the holder's primary or secondary job and is cancelled on
 * detach. A finished load stores its result on the item still at the captured position and then
 * refreshes that row. Holder click events go to public callback properties, or open a link or a
 * half-screen web dialog here.
 */
package com.melnolia.mate.live.danmu.adapter

import app.account.AppViewModel
import app.account.UserManager
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.chat.item.ChatItem
import app.chat.item.GiftMessage
import com.melnolia.mate.live.R
import com.melnolia.mate.live.danmu.adapter.holder.LiveDefaultItemViewHolder
import com.melnolia.mate.live.danmu.adapter.holder.LiveTextItemViewHolder
import com.melnolia.mate.live.databinding.LayoutLiveDefaultItemViewBinding
import com.melnolia.mate.live.databinding.LayoutLiveTextItemViewBinding
import com.melnolia.mate.webview.H5DialogFragment
import app.common.LinkHelper
import app.common.ResourceUtils
import app.download.FileCacheType
import app.download.FileDownloader
import app.image.ImageSize
import app.image.loadDrawableAwait
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging.Logger
import app.scope2.awaitPost
import app.scope2.isActivityDestroyed
import app.scope2.viewInflater

@SuppressLint("NotifyDataSetChanged")
class LiveDanMuAdapter(
    private val owner: LifecycleOwner,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The only backing store; every mutation method below changes it and then sends the matching
     * notify call.
     */
    private val items = mutableListOf<ChatItem>()
    var onNicknameClick: ((String) -> Unit)? = null
    var onItemClick: ((ChatItem) -> Unit)? = null
    var onContentClick: ((String) -> Unit)? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Copied into each text holder when it is created, so a later change reaches only holders made
     * afterwards.
     */
    var itemFilter: ((ChatItem) -> Boolean)? = null

    /**
     * Returns a copy, so callers cannot change the adapter's list through it.
     */
    val currentList: List<ChatItem>
        get() = items.toList()

    /**
     * A null list simply clears all rows.
     */
    fun replaceItems(newItems: List<ChatItem>?) {
        items.clear()
        newItems?.let { items.addAll(newItems) }
        notifyDataSetChanged()
    }

    fun replaceWithItem(newItem: ChatItem) {
        items.clear()
        items.add(newItem)
        notifyDataSetChanged()
    }

    /**
     * Inserting at the front shifts every position, so a full refresh is used instead of a range
     * insert.
     */
    fun prependItems(newItems: List<ChatItem>) {
        items.addAll(0, newItems)
        notifyDataSetChanged()
    }

    fun appendItem(item: ChatItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun appendItems(newItems: List<ChatItem>) {
        items.addAll(newItems)
        // Example: with 5 rows, appending 3 gives size 8, so the range starts at 8 - 3 = 5 and
        // covers 3 rows.
        notifyItemRangeInserted(items.size - newItems.size, newItems.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = parent.viewInflater
        return when (viewType) {
            // item types shown with the text layout
            100,
            200,
            300,
            500,
            600,
            700,
            800,
            400,
            401,
            -> {
                val binding = LayoutLiveTextItemViewBinding.inflate(layoutInflater, parent, false)
                val holder = LiveTextItemViewHolder(binding)
                holder.filter = itemFilter
                holder.onUserTagClick = {
                    // grade tag
                    if (it.type == 100) {
                        onGradeTagClick(holder.itemView)
                    }
                }
                holder.onUserClick = {
                    onNicknameClick?.invoke(it)
                }
                holder.onTargetUserClick = {
                    onContentClick?.invoke(it)
                }
                // The item is read by the holder's current layout position at click time. It gets
                // a one-entry mention map from its own user name to its user id before it is
                // forwarded.
                holder.onNameLongClick = {
                    getItemAt(holder.layoutPosition)?.let { item ->
                        item.atUserName = mapOf(item.userName to item.userId)
                        onItemClick?.invoke(item)
                    }
                }
                holder.onLinkClick = {
                    onJumpUrlClick(holder.itemView, it)
                }
                holder
            }
            else -> {
                val binding = LayoutLiveDefaultItemViewBinding.inflate(layoutInflater, parent, false)
                LiveDefaultItemViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the list bind nothing.
        val item = getItemAt(position) ?: return
        if (holder is LiveTextItemViewHolder) {
            bindBubbleEffect(holder, item)
            bindGiftImage(holder, item)

            holder.bindItem(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position reports type 0, which falls to the default holder.
        return getItemAt(position)?.itemType ?: 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Detach cancels both loads, so attaching again restarts any that did not finish. If the
        // holder has no adapter position, getItemAt returns null and nothing starts.
        val item = getItemAt(holder.bindingAdapterPosition) ?: return
        if (holder is LiveTextItemViewHolder) {
            bindBubbleEffect(holder, item)
            bindGiftImage(holder, item)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LiveTextItemViewHolder) {
            holder.cancelPrimaryJob()
            holder.cancelSecondaryJob()
        }
    }

    fun getItemAt(position: Int): ChatItem? {
        // Any index outside 0 until size, including -1, gives null instead of throwing.
        return if (position in items.indices) items[position] else null
    }

    fun bindGiftImage(holder: LiveTextItemViewHolder, item: ChatItem) {
        // A load starts only for a gift item with no drawable yet and no running job on this
        // holder.
        if (item !is GiftMessage) {
            return
        }
        if (item.giftIconDrawable != null) {
            return
        }
        if (holder.secondaryJob?.isActive == true) {
            return
        }
        // The position is captured now, and the coroutine reads the list at that index again when
        // it finishes.
        holder.secondaryJob = loadGiftImage(
            context = holder.itemView.context,
            position = holder.bindingAdapterPosition,
            url = item.giftIcon,
        )
    }

    private fun loadGiftImage(context: Context, position: Int, url: String): Job {
        // Both sides use the same dimension, so the icon is requested as a square.
        val drawableWidth = ResourceUtils.getDimensionPixelSize(R.dimen.dp_30)
        val drawableHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_30)
        return owner.lifecycleScope.launch {
            val drawable = loadDrawableAwait(
                context = context,
                url = url,
                type = ImageSize.M,
                width = drawableWidth,
                height = drawableHeight,
            )
            // After the suspension the row may hold another item. The drawable is stored only if
            // that row is still a gift with the same icon URL and no drawable yet.
            val targetItem = getItemAt(position)
            if (drawable != null && targetItem is GiftMessage) {
                if (targetItem.giftIcon == url && targetItem.giftIconDrawable == null) {
                    targetItem.giftIconDrawable = drawable
                    // When the adapter is not attached, recyclerView is null, this wait is skipped
                    // and the notify runs at once.
                    recyclerView?.awaitPost()
                    notifyItemChanged(position)
                }
            }
        }
    }

    fun bindBubbleEffect(holder: LiveTextItemViewHolder, item: ChatItem) {
        // A null URL is treated like a blank one, so the row has no bubble load.
        val url = item.bubbleBgUrl ?: ""
        if (url.isBlank()) {
            return
        }
        if (item.bubbleBgBitmap != null) {
            return
        }
        if (holder.primaryJob?.isActive == true) {
            return
        }
        holder.primaryJob = loadBubbleEffect(holder.bindingAdapterPosition, url)
    }

    private fun loadBubbleEffect(position: Int, url: String): Job {
        return owner.lifecycleScope.launch {
            // A null download result leaves the item unchanged, so a later bind or attach tries
            // the download again.
            val file = FileDownloader.downloadBitmapAwait(url, FileCacheType.Effects)
            val item = getItemAt(position)
            if (file != null && item != null) {
                // The same guard as for gift icons: the row must still show this URL and have no
                // bitmap yet.
                if (item.bubbleBgUrl == url && item.bubbleBgBitmap == null) {
                    item.bubbleBgBitmap = file
                    recyclerView?.awaitPost()
                    notifyItemChanged(position)
                }
            }
        }
    }

    private fun onJumpUrlClick(view: View, sourceUrl: String) {
        val activity = view.context as? FragmentActivity
        if (activity == null || activity.isActivityDestroyed) {
            Logger.w("tag", "onJumpUrlClick fail: activity is invalid")
            return
        }

        // Without a logged-in user no account parameters can be added, so the click is dropped.
        val info = UserManager.instance.userInfo
        info ?: run {
            Logger.w("tag", "onJumpUrlClick fail: loginUser is null")
            return
        }

        // Example: "page" becomes "page?accountId=...", while "page?a=1" becomes
        // "page?a=1&accountId=...".
        val separator = if (sourceUrl.contains('?')) "&" else "?"
        val url = "$sourceUrl${separator}accountId=${info.accountId}&email=${info.email}"
        LinkHelper.openInBrowser(activity, url)
    }

    private fun onGradeTagClick(view: View) {
        val activity = view.context as? FragmentActivity
        if (activity == null || activity.isActivityDestroyed) {
            Logger.w("tag", "onGradeTagClick fail: activity is invalid")
            return
        }

        // The rule URL comes from the app config. Any null link in that chain, or a blank value,
        // stops here with a warning.
        val url = AppViewModel.config?.expInfo?.expRuleUrl
        if (url.isNullOrBlank()) {
            Logger.w("tag", "onGradeTagClick fail: expRuleUrl is empty")
            return
        }
        Logger.i("tag", "onGradeTagClick: expRuleUrl=$url")
        // Opens as a half-screen dialog with rounded corners and a 1.5 ratio, tagged with the
        // dialog's simple class name.
        H5DialogFragment.create(
            url = url,
            resumeReload = true,
            halfScreen = true,
            radius = ResourceUtils.getDimensionPixelSize(R.dimen.dp_18).toFloat(),
            ratio = 1.5f,
        ).show(
            activity.supportFragmentManager,
            H5DialogFragment::class.java.simpleName
        )
    }
}
