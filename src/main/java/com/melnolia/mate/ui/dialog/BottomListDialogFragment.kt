/*
 * A bottom-anchored dialog listing text menu entries plus a cancel area, reporting the tapped
 * entry's position. newInstance stores the menu strings in the arguments and commits the add
 * synchronously. onViewCreated wires the cancel click, the RecyclerView and MenuAdapter, and fills
 * the adapter from the arguments. A tap in MenuAdapter first dismisses the dialog and then passes
 * the position to the fragment's onItemClickListener. The menus live in the arguments and survive
 * recreation, while the listener is a plain field that a recreated instance starts without.
 */
package com.melnolia.mate.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scope2.viewInflater
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.databinding.LayoutBottomListDialogBinding
import com.melnolia.mate.ui.databinding.LayoutBottomListItemViewBinding
import app.click.DebouncedClickListener

class BottomListDialogFragment : AbsBaseDialogFragment() {

    companion object {

        fun newInstance(
                fm: FragmentManager,
                menus: List<String>,
                isCancelable: Boolean = true
        ): BottomListDialogFragment {
            val fragment = BottomListDialogFragment()
            fragment.setCancelable(isCancelable)
            fragment.arguments = bundleOf(
                    "menus" to menus.toTypedArray()
            )
            // commitNow runs the add immediately, so the fragment is attached when newInstance
            // returns. AllowingStateLoss avoids an exception after the host has saved its state.
            fm.beginTransaction().add(fragment, BottomListDialogFragment::class.java.name).commitNowAllowingStateLoss()
            return fragment
        }

    }

    lateinit var binding: LayoutBottomListDialogBinding
    /**
     * Receives the index into the menus list.
     */
    var onItemClickListener: ((position: Int) -> Unit)? = null

    /**
     * Same values as the base default, but rebuilt on each read.
     */
    override val windowParams: WindowParams
        get() = WindowParams(
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity = Gravity.BOTTOM,
        )

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    /**
     * Lazy, so one adapter exists per fragment instance. Dismissal runs before the caller's
     * listener is invoked.
     */
    private val adapter: MenuAdapter by lazy {
        MenuAdapter().apply {
            onItemClickListener = {
                dismissAllowingStateLoss()
                this@BottomListDialogFragment.onItemClickListener?.invoke(it)
            }
        }
    }

    /**
     * Read from the arguments on each access. Missing arguments give an empty array and therefore
     * no rows.
     */
    private val menus: Array<out String> get() = arguments?.getStringArray("menus") ?: emptyArray()

    private fun setupViews() {
        binding.cancelFrameLayout.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        binding.listRecyclerView.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            // With no item animator, setting the items plays no change animation.
            it.itemAnimator = null
            it.adapter = adapter
        }
        adapter.setItems(menus.toList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBottomListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    class MenuAdapter : RecyclerView.Adapter<MenuViewHolder>() {

        var onItemClickListener: ((position: Int) -> Unit)? = null

        private val items = mutableListOf<String>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(list: List<String>?) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int): String? {
            return items.getOrNull(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val binding = LayoutBottomListItemViewBinding.inflate(parent.viewInflater, parent, false)
            val viewHolder = MenuViewHolder(binding)
            binding.root.setOnClickListener(DebouncedClickListener {
                // The position is read at click time because a holder is reused for different
                // rows. getItem returns null for NO_POSITION (-1) or an out-of-range index, so
                // such clicks are ignored.
                val position = viewHolder.bindingAdapterPosition
                if (getItem(position) != null) {
                    onItemClickListener?.invoke(position)
                }
            })
            return viewHolder
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            val item = getItem(position)
            holder.binding.itemTextView.text = item
            // The divider is hidden only under the last row. For example, with three menus rows 0
            // and 1 show it and row 2 does not.
            holder.binding.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        }

    }

    class MenuViewHolder(val binding: LayoutBottomListItemViewBinding) : RecyclerView.ViewHolder(binding.root) {

    }

}
