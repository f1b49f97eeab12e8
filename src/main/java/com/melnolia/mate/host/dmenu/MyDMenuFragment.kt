/*
 * Shows the user's own order list as a bottom-anchored dialog, fed by a view model shared with the
 * host activity. onCreate sets the dialog style, onCreateView inflates the binding, and
 * onViewCreated wires the close actions and the list, then subscribes to state and requests the
 * data. onActivityCreated sizes and positions the window. Each state update switches the dialog
 * between the empty-state view and the filled list.
 */
package com.melnolia.mate.host.dmenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogMyDmenuBinding
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel

/**
 * 我的点单界面
 */
class MyDMenuFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through safe calls and
     * does nothing once the view is gone.
     */
    private var binding: DialogMyDmenuBinding? = null

    /**
     * Scoped to the host activity, so this dialog reads the same state instance as the activity's
     * other users of this view model.
     */
    private val viewModel: DMenuViewModel by activityViewModels()

    private val adapter = MyDMenuAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the layout's own shape show; the window is full
        // width, as tall as its content, and pinned to the bottom.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogMyDmenuBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        binding?.apply {
            // Dismissing with state loss allowed avoids an exception when the tap arrives after
            // state has been saved.
            closeButton.setOnThrottledClickListener { dismissAllowingStateLoss() }
            giftTopView.setOnThrottledClickListener { dismissAllowingStateLoss() }

            menuList.layoutManager = LinearLayoutManager(requireContext())
            menuList.adapter = adapter
        }
    }

    private fun observeViewModel() {
        viewModel.state.observe(this) {
            //我的点单
            if (it.delMenuDone == true) return@observe

            // A null list changes nothing; an empty list hides the list and description and shows
            // the no-menu message instead.
            it.vos?.let { vos ->
                if (vos.isEmpty()) {
                    binding?.menuList?.setGone()
                    binding?.descText?.setGone()
                    binding?.stateView?.setVisible()
                    binding?.stateView?.setStateRes(
                        R.string.text_dmenu_no_menu,
                        R.string.text_my_dmenu_no_menu_desc
                    )
                } else {
                    binding?.stateView?.setGone()
                    binding?.descText?.setVisible()
                    binding?.menuList?.setVisible()
                    adapter.replaceItems(vos)
                }
            }
        }

        // Called after the observer is registered, so the result reaches the dialog through state.
        viewModel.getMyDMenuList()
    }

}
