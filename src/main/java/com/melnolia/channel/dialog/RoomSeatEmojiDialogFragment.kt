/*
 * Shows a dialog with seat emojis in a five-column grid and reports the tapped one to a caller-set
 * callback. The companion show adds the fragment, and onViewCreated pads the list, makes the bars
 * transparent and loads the sorted emojis into a private adapter. A tap dismisses the dialog first
 * and then calls onEmojiSelectedListener with the position and emoji.
 */
package com.melnolia.channel.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scope2.ThrottleClickListener
import app.common.ResourceUtils
import app.scope2.viewInflater
import com.bumptech.glide.Glide
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomSeatEmojiDialogBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomSeatEmojiItemViewBinding
import com.melnolia.channel.model.data.SeatEmoji
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar

class RoomSeatEmojiDialogFragment : AbsBaseDialogFragment() {

    companion object {

        /**
         * Returns the instance so the caller can set onEmojiSelectedListener.
         * commitAllowingStateLoss lets the add go through even after the host has saved its state.
         */
        fun show(fragmentManager: FragmentManager): RoomSeatEmojiDialogFragment {
            val dialog = RoomSeatEmojiDialogFragment()
            fragmentManager.beginTransaction()
                .add(dialog, RoomSeatEmojiDialogFragment::class.java.name)
                .commitAllowingStateLoss()
            return dialog
        }
    }

    /**
     * This is not saved with the fragment, so in a recreated dialog it is null and a tap only
     * dismisses.
     */
    var onEmojiSelectedListener: ((Int, SeatEmoji) -> Unit)? = null

    private lateinit var binding: ChannelLayoutRoomSeatEmojiDialogBinding

    private val adapter: EmojiAdapter by lazy {
        EmojiAdapter().apply {
            itemClickListener = { position, emoji ->
                dismissAllowingStateLoss()
                onEmojiSelectedListener?.invoke(position, emoji)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutRoomSeatEmojiDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        setupStatusBar()
        // Bottom inset of the list; falls back to dp_24 when the bar height is unknown
        var barHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        if (barHeight == 0) {
            barHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_24)
        }
        // The padding is the navigation bar height plus dp_40. When the bar height reads 0 it
        // becomes dp_24 plus dp_40.
        binding.recyclerView.setPadding(
            0, 0, 0, barHeight + ResourceUtils.getDimensionPixelSize2(R.dimen.dp_40)
        )
        binding.dismissView.setOnClickListener(ThrottleClickListener {
            dismissAllowingStateLoss()
        })
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        // With no item animator, the full reloads from setEmojis rebind rows without animating
        // them.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        adapter.setEmojis(SeatEmoji.getSortedEmojis())
    }

    private fun setupStatusBar() {
        val im = ImmersionBar.with(this)
        im.statusBarColorInt(0)
        im.statusBarDarkFont(false)
        im.navigationBarColorInt(0)
        im.navigationBarDarkIcon(true)
        // These draw the dialog under the system bars, which is why setupViews adds the navigation
        // bar height as list padding itself.
        im.fullScreen(true)
        im.fitsSystemWindows(false)
        im.init()
    }

    private class EmojiViewHolder(val binding: ChannelLayoutRoomSeatEmojiItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class EmojiAdapter : RecyclerView.Adapter<EmojiViewHolder>() {

        var itemClickListener: ((Int, SeatEmoji) -> Unit)? = null
        private val emojis = arrayListOf<SeatEmoji>()

        /**
         * This returns null for -1 (NO_POSITION), which bindingAdapterPosition gives once a holder
         * no longer maps to an item.
         */
        fun getItem(position: Int): SeatEmoji? {
            return if (position < 0 || position >= emojis.size) null else {
                emojis[position]
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            val binding = ChannelLayoutRoomSeatEmojiItemViewBinding
                .inflate(parent.viewInflater, parent, false)
            val holder = EmojiViewHolder(binding)
            // The listener is set once per holder and reads the position at tap time, so a
            // recycled holder reports its current item. An invalid position makes the tap do
            // nothing.
            binding.root.setOnClickListener(ThrottleClickListener {
                itemClickListener?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition) ?: return@ThrottleClickListener)
            })
            return holder
        }

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            getItem(position)?.run emoji@{
                holder.binding.run {
                    Glide.with(ivIcon).load(this@emoji.iconPath).into(ivIcon)
                    tvName.text = this@emoji.name
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setEmojis(list: List<SeatEmoji>?) {
            emojis.clear()
            list?.run {
                emojis.addAll(this)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return emojis.size
        }
    }
}
