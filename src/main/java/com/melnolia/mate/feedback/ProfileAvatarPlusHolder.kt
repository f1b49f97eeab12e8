/*
 * A view holder with no fields of its own around one cell.
 */
package com.melnolia.mate.feedback

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProfileAvatarPlusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
