/*
 * Shows the menu list in a dialog pinned to the bottom of the screen, fed by the activity-scoped
 * ClientDMenuViewModel, and lets the user pick one DMenu and order it. onViewCreated wires the
 * clicks, then observes menuState and asks the view model for the list. Each state that carries
 * vos replaces the adapter items, wrapping every DMenu in a DMenuData flagged as selected when its
 * index equals selectedIndex. Tapping a row records that position and menu and rebuilds the items
 * so only that row is selected. tvOrder sends the selected menu to orderDMenu.
 */
package com.melnolia.mate.client.dmenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.DialogClientDmenuBinding
import com.melnolia.mate.client.dmenu.vm.ClientDMenuViewModel
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.live.api.model.DMenu
import com.melnolia.mate.live.api.model.DMenuData
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible

/**
 * 客户端定菜列表
 */
class ClientDMenuFragment : BaseDialogFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, so every use goes through a
     * null-safe call.
     */
    var binding: DialogClientDmenuBinding? = null
    private var selectedMenu: DMenu? = null
    private val viewModel: ClientDMenuViewModel by activityViewModels()
    /**
     * A value of -1 means nothing is picked. The index is kept so that a reloaded list marks the
     * same position again.
     */
    private var selectedIndex: Int = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The transparent window background lets the layout's own background show. Full width,
        // wrap height and bottom gravity make the dialog a panel along the bottom edge.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogClientDmenuBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these drops the views and the pick, so a recreated view starts with no row
        // selected.
        binding = null
        selectedMenu = null
        selectedIndex = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        observeViewModel()
    }

    private fun setupViews() {
        binding?.apply {
            ivClose.setOnThrottledClickListener {
                dismissAllowingStateLoss()
            }

            viewGiftTop.setOnThrottledClickListener {
                dismissAllowingStateLoss()
            }

            revMenu.layoutManager = LinearLayoutManager(requireContext())
            revMenu.adapter = adapter
            // Example: if row 2 is selected and row 0 is tapped, row 0 becomes a copy with
            // isSelected true, row 2 becomes a copy with false, and every other item is passed
            // through as the same instance.
            adapter.itemClickListener = { position, item ->
                selectedIndex = position

                selectedMenu = item.data

                adapter.setItems(adapter.items.mapIndexed { index, dMenuData ->
                    when {
                        position == index -> {
                            dMenuData.copy(isSelected = true)
                        }
                        dMenuData.isSelected -> {
                            dMenuData.copy(isSelected = false)
                        }
                        else -> {
                            dMenuData
                        }
                    }
                })
            }

            tvOrder.setOnThrottledClickListener {
                // Does nothing until a row has been tapped, or until a reload has matched
                // selectedIndex.
                selectedMenu?.also { viewModel.orderDMenu(it) }
            }
        }
    }

    /**
     * Created with the fragment rather than with the view, so the same adapter is attached again
     * each time setupViews runs.
     */
    private val adapter = ClientDMenuAdapter()

    private fun observeViewModel() {
        // A state whose delMenuDone is true is skipped. A null vos leaves the current list and
        // empty view as they are.
        viewModel.menuState.observe(this) { state ->
            if (state.delMenuDone != true) {
                state.vos?.apply {
                    if (isEmpty()) {
                        binding?.revMenu?.setGone()
                        binding?.stateView?.setVisible()
                        binding?.stateView?.setStateRes(R.string.text_dmenu_no_menu, R.string.text_dmenu_no_menu_desc)
                    } else {
                        // The selection is kept by position: whatever DMenu now sits at
                        // selectedIndex becomes selectedMenu.
                        adapter.setItems(mapIndexed { i, m ->
                            if (i == selectedIndex) {
                                selectedMenu = m
                            }

                            DMenuData(m, i == selectedIndex)
                        })

                        binding?.stateView?.setGone()
                        binding?.revMenu?.setVisible()
                    }
                }
            }
        }

        // The fetch is requested after the observer is registered, so its result reaches the list.
        viewModel.getDMenuList()
    }
}
