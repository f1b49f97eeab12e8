/*
 * Holds the binding of a connect-mic item row. The binding is public so an adapter can fill its
 * views.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.databinding.ItemConnectMicBinding

class VH(
    val binding: ItemConnectMicBinding
) : RecyclerView.ViewHolder(binding.root) {
}
