/*
 * Shows either nothing or one item holding the state view, so it can sit beside the feed's other
 * adapters as an empty or loading slot. setState is the only way in: it stores the new state and
 * gravity, then sends the insert, remove or change notice that matches the new item count.
 * onBindViewHolder then reads both fields to set up the single view.
 */
package com.melnolia.mate.home.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scope2.viewInflater
import app.scope2.setHeight
import com.dalsato.soda.utils.setFullSpan
import com.melnolia.mate.home.databinding.LayoutFeedListEmptyViewBinding
import com.melnolia.mate.ui.widget.SimpleStateView

class FeedListEmptyAdapter : RecyclerView.Adapter<FeedListEmptyAdapter.FeedListEmptyViewHolder>()
{
    /**
     * A null state means the adapter has no item; a non-null state means it has exactly one, at
     * position 0.
     */
    private var state: SimpleStateView.State? = null

    /**
     * Passed unchanged to setHeight on each bind; -1 is the value used when setState gets no
     * gravity.
     */
    private var stateGravity: Int = -1

    class FeedListEmptyViewHolder(val binding: LayoutFeedListEmptyViewBinding) : RecyclerView.ViewHolder(binding.root)
    {

    }

    override fun onBindViewHolder(holder: FeedListEmptyViewHolder, position: Int) {
        // The property is copied to a local because a mutable var can't be smart-cast, and the
        // else branch needs the non-null value.
        val s = state
        holder.binding.apply {
            when(s)
            {
                null -> {
                    stateView.visibility = View.GONE
                }

                else -> {
                    stateView.visibility = View.VISIBLE
                    stateView.setHeight(stateGravity)
                    stateView.state = s
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedListEmptyViewHolder {
        return FeedListEmptyViewHolder(LayoutFeedListEmptyViewBinding.inflate(parent.viewInflater, parent, false))
    }
    override fun onViewAttachedToWindow(holder: FeedListEmptyViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This runs on every attach, not once at creation, because a holder can be recycled and
        // attached again.
        holder.setFullSpan()
    }

    fun setState(newState: SimpleStateView.State?, gravity: Int = -1)
    {
        // The gravity is stored even when nothing is notified, as in null to null, so it only
        // shows at the next bind.
        stateGravity = gravity
        // The four cases: null to a state inserts position 0, a state to null removes it, a state
        // to a state changes it, and null to null does nothing, so each notice matches
        // getItemCount.
        when(state){
            null -> {
                newState?.let {
                    state = newState
                    notifyItemInserted(0)
                }
            }

            else -> {
                when(newState)
                {
                    null -> {
                        state = null
                        notifyItemRemoved(0)
                    }

                    else -> {
                        state = newState
                        notifyItemChanged(0)
                    }
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return if (state != null) 1 else 0
    }
}
