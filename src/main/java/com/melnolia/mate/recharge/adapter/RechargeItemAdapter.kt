/*
 * Shows recharge products in a RecyclerView and tracks a single selected entry. The selection is
 * stored both in each Product's selected flag and in selectedPosition. selectPosition keeps the
 * two matched by clearing the old entry before marking the new one, and it refreshes only those
 * two rows. Row clicks go through selectPosition, and getSelectedProduct reads the current choice
 * back.
 */
package com.melnolia.mate.recharge.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.recharge.databinding.LayoutRechargeItemViewBinding
import app.scope2.viewInflater
import app.click.DebouncedClickListener

@SuppressLint("NotifyDataSetChanged")
class RechargeItemAdapter: RecyclerView.Adapter<RechargeItemAdapter.RechargeItemViewHolder>() {
    private val products = mutableListOf<Product>()
    /**
     * -1 means nothing is selected. setProducts leaves this index as it is.
     */
    private var selectedPosition: Int = -1

    private fun getItem(position: Int): Product? {
        if(position in 0 until products.size) {
            return products[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: RechargeItemViewHolder, position: Int) {
        // If the position has no product, the row keeps whatever it was last bound with.
        val item = getItem(position) ?: return
        with(holder.binding) {
            // A null diamond count is shown as 0.
            tvDiamond.text = (item.diamondsNumber?: 0).toString()
            tvPrice.text = item.getPriceText()
            root.isSelected = item.selected
            ivSelected.visibility = if (item.selected) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeItemViewHolder {
        val holder = RechargeItemViewHolder(LayoutRechargeItemViewBinding.inflate(parent.viewInflater, parent, false))
        holder.binding.root.setOnClickListener(DebouncedClickListener { _ ->
            val position = holder.layoutPosition
            val item = getItem(position)
            // Tapping the row that is already selected does nothing.
            if(item != null && !item.selected) {
                selectPosition(position)
            }
        })
        return holder
    }

    fun selectPosition(position: Int) {
        // For example, moving from 2 to 5 clears product 2 and refreshes row 2, then marks product
        // 5 and refreshes row 5. Any position outside the list only clears the selection.
        if(selectedPosition in 0 until products.size) {
            products[selectedPosition].selected = false
            notifyItemChanged(selectedPosition)
            selectedPosition = -1
        }
        if(position in 0 until products.size) {
            products[position].selected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    fun setProducts(list: List<Product>?) {
        products.clear()
        list?.also {
            products.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return products.size
    }

    fun getSelectedProduct(): Product? {
        return getItem(selectedPosition)
    }

    class RechargeItemViewHolder(val binding: LayoutRechargeItemViewBinding): RecyclerView.ViewHolder(binding.root) {

    }
}
