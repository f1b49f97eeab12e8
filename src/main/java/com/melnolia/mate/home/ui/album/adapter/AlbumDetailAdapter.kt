/*
 * Shows at most one header row for an album: while albumInfo is non-null, the adapter reports one
 * item and binds its cover, an icon-prefixed title, the author nickname and a formatted play
 * count. Assigning albumInfo is what drives the RecyclerView updates, so callers set that property
 * rather than notifying themselves. Taps on the author area are debounced and passed to
 * authorClickListener with the author of the current album.
 */
package com.melnolia.mate.home.ui.album.adapter

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.text.Spanned
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView
import app.common.NumberFormatter
import app.common.ResourceUtils
import app.image.ImageSize
import app.scope2.viewInflater
import app.span.IconSpan
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutAlbumDetailItemViewBinding
import com.melnolia.mate.home.ui.album.model.AlbumInfo
import com.melnolia.mate.home.ui.feed.model.FeedAuthorInfo

class AlbumDetailAdapter : RecyclerView.Adapter<AlbumDetailAdapter.AlbumDetailViewHolder>() {

    class AlbumDetailViewHolder(val binding: LayoutAlbumDetailItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    var albumInfo: AlbumInfo? = null
        set(value) {
            val old = field
            // Going from no album to one inserts row 0, and the reverse removes it. Any other
            // assignment, including replacing one album with another, is reported as a change of
            // row 0.
            if (old == null && value != null) {
                field = value
                notifyItemInserted(0)
            } else if (old != null && value == null) {
                field = null
                notifyItemRemoved(0)
            } else {
                field = value
                notifyItemChanged(0)
            }
        }

    var authorClickListener: ((FeedAuthorInfo) -> Unit)? = null

    /**
     * 构建标题
     */
    private fun buildTitle(title: String): CharSequence {
        // The "#" is only a placeholder character that the IconSpan draws over with the collection
        // icon. For title "Jazz" the text is "# Jazz", with the span covering index 0 to 1.
        return buildSpannedString {
            append("#")
            setSpan(
                IconSpan(
                    ResourceUtils.getDrawable(R.drawable.icon_collection),
                    ResourceUtils.getDimensionPixelSize(R.dimen.dp_16),
                    ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
                ),
                this.length - 1,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(" ")
            append(title)
        }
    }

    override fun onBindViewHolder(holder: AlbumDetailViewHolder, position: Int) {
        // Without an album there is nothing to bind, and getItemCount is 0 in that case anyway.
        val info = albumInfo ?: return
        holder.binding.apply {
            ivCover.loadImageSimple(
                info.cover.url,
                R.drawable.icon_placeholder,
                ImageSize.L
            )
            tvTitle.text = buildTitle(info.albumName)
            tvName.text = info.author.nickName
            tvPlayNum.text = NumberFormatter.formatCount(info.playQty)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumDetailViewHolder {
        val binding = LayoutAlbumDetailItemViewBinding.inflate(parent.viewInflater, parent, false)
        val holder = AlbumDetailViewHolder(binding)
        // The listener is set once per holder and reads albumInfo at tap time, so it follows later
        // albums without a rebind.
        binding.llAuthorInfo.setOnClickListener(DebouncedClickListener {
            albumInfo?.author?.let {
                authorClickListener?.invoke(it)
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return if (albumInfo != null) {
            1
        } else {
            0
        }
    }
}
