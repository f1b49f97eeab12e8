/*
 * A minimal view holder that wraps a view, which must not be null.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MyHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
