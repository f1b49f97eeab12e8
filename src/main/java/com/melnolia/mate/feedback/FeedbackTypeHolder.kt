/*
 * Holds the text view of one feedback type cell, found by id tv.
 */
package com.melnolia.mate.feedback

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FeedbackTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeText: TextView = itemView.findViewById(R.id.tv)
}
