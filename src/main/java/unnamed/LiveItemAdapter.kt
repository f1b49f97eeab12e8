/*
 * Shows live rooms in a RecyclerView, with an optional header view at position 0 and an optional
 * footer view at the last position. When a header exists, an adapter position maps to a list index
 * by subtracting one. In a grid layout, a span lookup that is rebuilt on attach and on each add
 * makes the header and footer fill a full row. Each item row loads a cover image and, for live
 * video rooms, may start a muted player. That player is released when the holder is rebound or
 * recycled.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.UserStatus
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.core.entity.LiveBean
import com.melnolia.mate.live.databinding.ItemLiveBinding
import tv.danmaku.ijk.media.player.IMediaPlayer

class LiveItemAdapter(
	private var items: List<LiveBean>,
	private val context: Context,
	private val onAction: ((Int, LiveBean) -> Unit)? = null,
) : RecyclerView.Adapter<MyHolder>() {
	private var recyclerView: RecyclerView? = null
	/**
	 * These view type values must stay distinct, because getItemViewType and onCreateViewHolder
	 * both switch on them.
	 */
	private val normalViewType = 1000
	private val headerViewType = 1001
	private val footerViewType = 1002
	private var headerView: View? = null
	private var footerView: View? = null
	private var inflatedView: View? = null

	/**
	 * Does nothing before the adapter is attached or when the layout manager is not a grid.
	 * Otherwise the header and footer span spanCount columns and each item spans one. For example,
	 * with spanCount 2 and a footer, the last position takes both columns.
	 */
	private fun updateSpanSizeLookup() {
		val rvIt = recyclerView ?: return
		when (val lm = rvIt.layoutManager) {
			is GridLayoutManager -> lm.apply {
				spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
					override fun getSpanSize(position: Int): Int {
						return if (isHeaderPosition(position) || isFooterPosition(position)) spanCount else 1
					}
				}
			}
		}
	}

    /**
     * The cover is chosen in priority order: the first live background, else the first cover
     * image, else the avatar. The placeholder shows if the load fails.
     */
    private fun bindItem(holder: MyHolder, item: LiveBean) {
        val binding = ItemLiveBinding.bind(holder.itemView)

        binding.titleText.text = item.roomTitle
        val anchorView = binding.cropView
        when {
            !item.liveBackgrounds.isNullOrEmpty() -> {
                val live = item.liveBackgrounds.first()
                anchorView.loadImageSimple(url = live.imageUrl, error = R.drawable.icon_placeholder, size = ImageSize.L)
            }
            !item.coverImages.isNullOrEmpty() -> {
                val live = item.coverImages.first()
                anchorView.loadImageSimple(url = live.imageUrl, error = R.drawable.icon_placeholder, size = ImageSize.L)
            }
            else -> {
                anchorView.loadImageSimple(url = item.avatarUrl, error = R.drawable.icon_placeholder, size = ImageSize.L)
            }
        }

        // 连线pk
        val pkView = binding.pkLayout
        pkView.visibility = if (item.roomPk == true) View.VISIBLE else View.GONE

        val playerView = binding.playView
        // Releasing first stops any player left running from the item this recycled holder showed
        // before.
        playerView.release()

        // Rooms that are not live show only the cover. Live rooms branch on roomType: type 1 shows
        // the animated voice indicator over the cover, and any other type may play video.
        if (item.lineStatus != UserStatus.Live.status) {
            binding.run {
                voiceView.visibility = View.GONE
                cropView.visibility = View.VISIBLE
            }
        } else when (item.roomType) {
            1 -> binding.run {
                voiceView.visibility = View.VISIBLE
                // Throws if the voiceView drawable is not an AnimationDrawable.
                val iv = voiceView.drawable as AnimationDrawable
                iv.start()
                cropView.visibility = View.VISIBLE
            }
            else -> binding.run {
                voiceView.visibility = View.GONE
                cropView.visibility = View.VISIBLE
                // Video plays muted only when isPlay is true, and the cover stays until the player
                // reports its first rendered frame.
                if (item.isPlay == true) {
                    item.playUrl?.let { playerView.setDataSource(it) }
                    playerView.setVolume(0F, 0F)
                    playerView.onInfoListener = IMediaPlayer.OnInfoListener { _, what, _ ->
                        // Show the cover on I/O errors, hide it once video frames render
                        when (what) {
                            IMediaPlayer.MEDIA_ERROR_IO -> cropView.visibility = View.VISIBLE
                            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> cropView.visibility = View.GONE
                        }
                        false
                    }
                    playerView.play()
                } else {
                    cropView.visibility = View.VISIBLE
                    playerView.release()
                }
            }
        }

        binding.avatarView.loadImageSimple(url = item.avatarUrl, error = R.drawable.icon_placeholder, size = ImageSize.Min)
        binding.nameText.text = item.nickName

        binding.root.setOnThrottledClickListener {
            // The position is read at click time, so it includes the header's slot and stays
            // current after insertions.
            onAction?.invoke(holder.bindingAdapterPosition, item)
        }
    }

    /**
     * The count is the items plus one for each header or footer present; for example, 5 items with
     * both gives 7.
     */
    override fun getItemCount(): Int {
		var itemCount = items.size
		if (hasFooter()) {
			itemCount++
		}
		if (hasHeader()) {
			itemCount++
		}
		return itemCount
	}

	override fun getItemViewType(position: Int): Int {
		return when {
			isHeaderPosition(position) -> headerViewType
			isFooterPosition(position) -> footerViewType
			else -> {
				normalViewType
			}
		}
	}

	/**
	 * Throws if a footer is already set.
	 */
	fun addFooter(footerView: View) {
		if (hasFooter()) {
			throw IllegalStateException("footerView has already exists!")
		}
		// 确保footer的layoutParams跟RecyclerView一致
		footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		this.footerView = footerView
		updateSpanSizeLookup()
		// itemCount already includes the new footer here, so this notifies its last slot.
		notifyItemInserted(itemCount - 1)
	}

	fun addHeader(headerView: View) {
		if (hasHeader()) {
			throw IllegalStateException("hearview has already exists!")
		}
		headerView.layoutParams =
			ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			)
		this.headerView = headerView
		updateSpanSizeLookup()
		// Inserting at 0 shifts every item and the footer down by one position.
		notifyItemInserted(0)
	}

	/**
	 * Keeps only the first RecyclerView it is attached to, then rebuilds the span lookup in case a
	 * header or footer was added before attaching.
	 */
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		if (this.recyclerView == null) {
			this.recyclerView = recyclerView
		}
		updateSpanSizeLookup()
	}

	fun inflateView(
		layoutId: Int
	): View {
		// Inflating with no parent means the layout root gets no layout params from its XML
		// attributes.
		val view = LayoutInflater.from(context).inflate(layoutId, null)
		this.inflatedView = view
		return view!!
	}

	override fun onBindViewHolder(holder: MyHolder, position: Int) {
		if (!isHeaderPosition(position) && !isFooterPosition(position)) {
			// Skips past the header; with a header, position 1 binds items[0].
			val i = if (hasHeader()) position - 1 else position
			bindItem(holder, items[i])
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
		return when (viewType) {
			// Every footer or header holder wraps the one stored view, which must be non-null
			// because MyHolder requires it.
			footerViewType -> MyHolder(footerView)
			headerViewType -> MyHolder(headerView)
			else -> {
				MyHolder(inflateView(R.layout.item_live))
			}
		}
	}

	override fun onViewRecycled(holder: MyHolder) {
		super.onViewRecycled(holder)
		// Every item holder has its own player; the header and footer have none.
		if (holder.itemViewType == normalViewType) {
			val binding = ItemLiveBinding.bind(holder.itemView)
			binding.playView.release()
		}
	}

	fun removeHeader() {
		if (!hasHeader()) return
		// The span lookup needs no rebuild, because it calls hasHeader on every query.
		headerView = null
		// The header sat at 0, so every item moves up by one.
		notifyItemRemoved(0)
	}

	fun hasFooter(): Boolean = footerView != null

	fun hasHeader(): Boolean = headerView != null

	fun isFooterPosition(position: Int): Boolean {
		// The footer position is computed from the current itemCount, so it moves as items change.
		return hasFooter() && position == itemCount - 1
	}

	fun isHeaderPosition(position: Int): Boolean {
		return hasHeader() && position == 0
	}
}
