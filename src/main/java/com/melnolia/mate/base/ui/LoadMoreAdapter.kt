/*
 * Supplies a single footer row that shows the paging state and asks the host for the next page.
 * The row exists only while the state is not None, and every bind re-inflates one of three child
 * layouts into the same container. Requests go through loadMoreIfNeeded, which fires
 * loadMoreListener once and then waits until the host reports back through setState or
 * updateState. Loads are triggered by binding or attaching the footer in HasMore, by a retry click
 * in Error, and by PreloadWrapper when a data row near the end of the list attaches.
 */
package com.melnolia.mate.base.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsato.soda.utils.setFullSpan
import com.melnolia.mate.base.R
import com.melnolia.mate.base.databinding.LayoutLoadMoreErrorBinding
import com.melnolia.mate.base.databinding.LayoutLoadMoreHasMoreBinding
import com.melnolia.mate.base.databinding.LayoutLoadMoreItemBinding
import com.melnolia.mate.base.databinding.LayoutLoadMoreNoMoreBinding
import app.common.ResourceUtils
import ui.bar.LoadMoreState

/**
 * 加载更多
 * */



class LoadMoreAdapter(preloadDistance: Int = -1) : RecyclerView.Adapter<LoadMoreAdapter.LoadMoreViewHolder>() {

    /**
     * The container's children are replaced on every bind, so one holder serves all states.
     */
    class LoadMoreViewHolder(
        val viewBinding: LayoutLoadMoreItemBinding
    ) : RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Watches child attachment on the RecyclerView and calls loadMoreCallback when a row within
     * preloadDistance of the end appears, so the next page can be requested before the footer is
     * reached.
     */
    class PreloadWrapper(
        private val preloadDistance: Int = -1
    ) : View.OnAttachStateChangeListener {

        private var recyclerView: RecyclerView? = null

        var detachCallback: ((RecyclerView) -> Unit)? = null
        var loadMoreCallback: (() -> Unit)? = null

        /**
         * Counts against the RecyclerView's whole adapter and skips the footer's own holder. With
         * preloadDistance 3 and 20 items, position 17 gives 20 - 17 = 3, which is not above 3, so
         * the row counts as near the end; position 16 gives 4 and does not. With the default of -1
         * the difference for a bound row is never below 1, so preloading never fires.
         */
        private fun isNearEnd(child: View): Boolean {
            val rv = recyclerView ?: return false
            val itemCount = rv.adapter?.itemCount ?: return false
            val holder = rv.findContainingViewHolder(child) ?: return false
            if (holder is LoadMoreViewHolder) return false
            val position = holder.absoluteAdapterPosition
            if (itemCount <= 0 || itemCount - position > preloadDistance) return false
            return true
        }

        fun attach(recyclerView: RecyclerView) {
            this.recyclerView = recyclerView
            recyclerView.addOnAttachStateChangeListener(this)
            recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        }

        fun detach(recyclerView: RecyclerView) {
            recyclerView.removeOnAttachStateChangeListener(this)
            recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
            // Clears the reference only if it still points here, so detaching from a different
            // RecyclerView leaves the current one intact.
            if (this.recyclerView === recyclerView) {
                this.recyclerView = null
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            val rv = recyclerView ?: return
            // Removing first stops the child listener from being registered twice, since attach
            // already added it.
            rv.removeOnChildAttachStateChangeListener(childAttachListener)
            rv.addOnChildAttachStateChangeListener(childAttachListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            val rv = recyclerView ?: return
            // Preload checks stop while off screen, and onViewAttachedToWindow restores them.
            rv.removeOnChildAttachStateChangeListener(childAttachListener)
            detachCallback?.invoke(rv)
        }

        private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                if (isNearEnd(view)) {
                    loadMoreCallback?.invoke()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // ignored
            }
        }
    }

    private val preloadWrapper = PreloadWrapper(preloadDistance).also {
        it.loadMoreCallback = {
            loadMoreIfNeeded()
        }
    }

    private var state: LoadMoreState = LoadMoreState.None
    /**
     * This flag is set when the listener fires and cleared by every setState call, so an
     * outstanding request blocks further ones.
     */
    private var isLoading = false
    private var recyclerView: RecyclerView? = null
    var loadMoreListener: (() -> Unit)? = null
    /**
     * The text and colours are read at bind time, so changes show only after the footer's next
     * rebind.
     */
    var noMoreTextColor = Color.parseColor("#66FFFFFF")
    var noMoreText = ResourceUtils.getString4(R.string.text_no_more_data)
    var errorTextColor = Color.parseColor("#90FF0000")
    var errorText = ResourceUtils.getString4(R.string.text_load_fail_retry)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        preloadWrapper.attach(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        preloadWrapper.detach(recyclerView)
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder {
        val binding =
            LayoutLoadMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadMoreViewHolder(
            viewBinding = binding
        ).apply {
            itemView.setOnClickListener(this@LoadMoreAdapter::onRetryClick)
        }
    }

    /**
     * Switching to HasMore rebinds row 0, and that bind calls loadMoreIfNeeded, so a click in
     * Error retries the load.
     */
    private fun onRetryClick(view: View) {
        if (state == LoadMoreState.Error) {
            setState(LoadMoreState.HasMore)
        }
    }

    override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int) {
        val inflater = LayoutInflater.from(holder.viewBinding.root.context)
        // The holder may still hold the layout of an earlier state.
        holder.viewBinding.root.removeAllViews()
        when (state) {
            LoadMoreState.HasMore -> {
                LayoutLoadMoreHasMoreBinding.inflate(inflater, holder.viewBinding.root, true)
                loadMoreIfNeeded()
            }

            LoadMoreState.NoMore -> {
                LayoutLoadMoreNoMoreBinding.inflate(
                    inflater,
                    holder.viewBinding.root,
                    true
                ).apply {
                    tvTips.setTextColor(noMoreTextColor)
                    tvTips.text = noMoreText

                }
            }

            LoadMoreState.Error -> {
                LayoutLoadMoreErrorBinding.inflate(
                    inflater, holder.viewBinding.root, true
                ).apply {
                    tvTips.setTextColor(errorTextColor)
                    tvTips.text = errorText
                }
            }

            else -> {}
        }
    }

    override fun onViewAttachedToWindow(holder: LoadMoreViewHolder) {
        holder.setFullSpan()
        // This also covers a footer that is reattached from the view cache without a new bind.
        loadMoreIfNeeded()
    }

    private fun loadMoreIfNeeded() {
        if (state == LoadMoreState.HasMore && !isLoading) {
            isLoading = true
            loadMoreListener?.invoke()
        }
    }

    /**
     * Going from None to a visible state inserts row 0, a change between visible states rebinds
     * it, and going to None removes it. The state is assigned before each notification so that
     * getItemCount and the bind see the new value. isLoading is reset even when the state is
     * unchanged.
     */
    fun setState(toState: LoadMoreState = LoadMoreState.None) {
        isLoading = false
        when (toState) {
            LoadMoreState.HasMore -> {
                if (state == LoadMoreState.None) {
                    state = toState
                    notifyItemInserted(0)
                } else {
                    state = toState
                    notifyItemChanged(0)
                }
            }

            LoadMoreState.NoMore -> {
                if (state == LoadMoreState.None) {
                    state = toState
                    notifyItemInserted(0)
                } else {
                    state = toState
                    notifyItemChanged(0)
                }
            }

            LoadMoreState.Error -> {
                if (state == LoadMoreState.None) {
                    state = toState
                    notifyItemInserted(0)
                } else {
                    state = toState
                    notifyItemChanged(0)
                }
            }

            LoadMoreState.None -> {
                // Nothing is shown, so there is no row to remove.
                if (state == LoadMoreState.None) return
                state = toState
                notifyItemRemoved(0)
            }

            else -> {}
        }
    }

    /**
     * hasMore takes precedence over noMore. For example, updateState(false, true) shows the
     * no-more text, and updateState(false) removes the row.
     */
    fun updateState(hasMore: Boolean, noMore: Boolean = false) {
        if (hasMore) {
            setState(LoadMoreState.HasMore)
        } else if (noMore) {
            setState(LoadMoreState.NoMore)
        } else {
            setState(LoadMoreState.None)
        }
    }

    override fun getItemCount(): Int {
        return if (state == LoadMoreState.None) 0 else 1
    }
}
