/*
 * Shows one balance entry per row in a MultiType list: its operation name, its time, and an amount
 * whose sign and colour depend on the entry's direction. Rows are inflated from
 * item_balance_detail. Each bind sets all the text and the colour again, because holders are
 * reused. A throttled tap passes the row's adapter position and entry to the optional callback.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.common.ResourceUtils
import app.ext.inflate
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.me.R
import com.melnolia.mate.me.adapter.BalanceViewHolder
import com.melnolia.mate.me.bean.BalanceDetailBean
import com.drakeet.multitype.ItemViewDelegate

class BalanceDetailAdapter(private val onAction: ((index: Int, item: BalanceDetailBean.BalanceBean) -> Unit)? = null) :
    ItemViewDelegate<BalanceDetailBean.BalanceBean, BalanceViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): BalanceViewHolder {
        return BalanceViewHolder(parent.context.inflate(R.layout.item_balance_detail, parent, false))
    }

    override fun onBindViewHolder(holder: BalanceViewHolder, item: BalanceDetailBean.BalanceBean) {
        holder.binding.apply {
            title.text = item.operationName
            time.text = item.createTime
            // A changeParentType of 2 is shown as an outgoing amount, anything else as incoming
            item.changeParentType.takeIf { it == 2 }?.let {
                // If valueEx renders as 50, type 2 shows "-50" in text1 and any other type shows
                // "+50" in color5.
                diamondText.setTextColor(ResourceUtils.getColor(R.color.text1))
                diamondText.text = "-${item.valueEx}"
            } ?: kotlin.run {
                diamondText.setTextColor(ResourceUtils.getColor(R.color.color5))
                diamondText.text = "+${item.valueEx}"
            }
            root.setOnThrottledClickListener {
                // The position is read at tap time, not at bind time, so it follows later moves of
                // the row. It can be NO_POSITION (-1) while the row is being removed.
                onAction?.invoke(holder.bindingAdapterPosition, item)
            }
        }
    }
}
