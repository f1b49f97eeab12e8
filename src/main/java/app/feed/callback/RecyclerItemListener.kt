/*
 * RecyclerView click callbacks: a click passes the holder and the clicked view, a long click only
 * the holder.
 */
package app.feed.callback

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface RecyclerItemListener {

    fun onItemClick(holder: RecyclerView.ViewHolder, view: View)

    fun onItemLongClick(holder: RecyclerView.ViewHolder)
}
