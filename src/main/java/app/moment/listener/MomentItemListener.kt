/*
 * Callbacks for moment list item events, each passing the item's position and its MomentInfo;
 * every method has an empty default body, so implementers override only the events they need.
 */
package app.moment.listener

import com.melnolia.mate.home.ui.moment.model.MomentInfo

interface MomentItemListener {

    fun onItemClick(position: Int, item: MomentInfo) {}

    fun onItemLongClick(position: Int, item: MomentInfo) {}

    fun onLikeClick(position: Int, item: MomentInfo) {}

    fun onCommentClick(position: Int, item: MomentInfo) {}

    fun onShareClick(position: Int, item: MomentInfo) {}

    fun onDeleteClick(position: Int, item: MomentInfo) {}

    fun onReportClick(position: Int, item: MomentInfo) {}

}
