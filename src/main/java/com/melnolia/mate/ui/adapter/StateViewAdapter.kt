/*
 * Shows at most one row in a RecyclerView, holding either a loading indicator or a title and icon
 * message. Callers switch the row with showLoading, setState or dismiss. Each one replaces the
 * single state field and calls notifyDataSetChanged. getItemCount then reports one row for a
 * non-null state and none for null, and onBindViewHolder passes the state into the StateView. The
 * matchParent flag, fixed at construction, decides whether the row fills the parent's height or
 * wraps its content.
 */
package com.melnolia.mate.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.logging.Logger
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.widget.StateView
import foundation.getApplication
import viewstate.ViewState

@SuppressLint("NotifyDataSetChanged")
class StateViewAdapter(private val matchParent: Boolean = false) : RecyclerView.Adapter<StateViewAdapter.StateViewHolder>() {

    /**
     * Null means no row. Assigning it directly does not notify the adapter, but the three setter
     * methods do.
     */
    var state: ViewState? = null


    override fun getItemCount(): Int {
        Logger.e("StateViewAdapter", "getItemCount ${if (state == null) 0 else 1}")
        return if (state == null) 0 else 1
    }

    fun dismiss() {
        Logger.e("StateViewAdapter", "dismiss")
        state = null
        notifyDataSetChanged()
    }


    fun showLoading() {
        Logger.e("StateViewAdapter", "loading")
        state = ViewState(true)
        notifyDataSetChanged()
    }

    /**
     * Loading wins over title and icon. A null state binds nothing, so the holder keeps whatever
     * it showed before.
     */
    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        Logger.e("StateViewAdapter", "onBindViewHolder $state")
        state?.let {
            if (it.loading) {
                holder.stateView.showLoading()
            } else {
                holder.stateView.setState(it.title, null, it.icon, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_state_view, parent, false)
        // With matchParent the row takes the whole RecyclerView height. Otherwise it only wraps
        // its content. Width is full in both cases.
        if (matchParent) {
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        } else {
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return StateViewHolder(view)
    }

    /**
     * In a staggered grid the row is made full span so it stretches across all columns instead of
     * filling one cell. Other layout managers are left alone.
     */
    override fun onViewAttachedToWindow(holder: StateViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The non-null assertion requires item_state_view to contain a stateView id, otherwise
         * creating the holder throws.
         */
        val stateView: StateView = itemView.findViewById<StateView>(R.id.stateView)!!
    }

    fun setState(
            @StringRes title: Int? = null,
            titleStr: String? = null,
            @DrawableRes icon: Int? = null,
    ) {
        Logger.e("StateViewAdapter", "setState")
        // A string resource id wins over titleStr when both are given. With neither, the title is
        // null. The state is always built with loading false, so the message is shown.
        val text = if (title != null) getApplication().getString(title) else titleStr
        state = ViewState(false, text, icon)
        notifyDataSetChanged()
    }
}
