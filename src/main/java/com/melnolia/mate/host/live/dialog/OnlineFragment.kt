/*
 * Shows a dialog listing UserOnline items in a transparent full-size window anchored at the
 * bottom; the close icon and the top area both dismiss it. The list uses a MultiTypeAdapter with
 * OnlineUserAdapter registered for UserOnline, but setupData adds no items. The view model is
 * shared with the host activity, the binding exists only between onCreateView and onDestroyView,
 * and the wallet is reloaded on each resume.
 */
package com.melnolia.mate.host.live.dialog

import app.live.adapter.OnlineUserAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogOnlineBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.UserOnline
import app.scope2.setOnThrottledClickListener
import wallet.WalletModel

class OnlineFragment() : BaseDialogFragment() {
    private var binding: DialogOnlineBinding? = null
    private val adapter = MultiTypeAdapter()

    /**
     * Scoped to the activity's store, extras and factory, so this is the same instance the
     * activity and its other fragments get; it is created on first access of viewModel.
     */
    private val viewModelProvider: Lazy<LiveHostViewModel> = createViewModelLazy(LiveHostViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    val viewModel: LiveHostViewModel
        get(){return viewModelProvider.value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window only exists once the dialog has been created; the safe calls skip this setup
        // when there is no dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding= DialogOnlineBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be freed; any code that reaches it through
        // binding?. does nothing while it is null.
        binding=null
    }

    override fun onResume() {
        super.onResume()
        WalletModel.loadWallet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupData()
    }

    fun setupViews() {
        binding?.let {
            it.closeIcon.setOnThrottledClickListener { dismiss() }
            it.giftTopView.setOnThrottledClickListener { dismiss() }
            it.onlineList.layoutManager = LinearLayoutManager(requireContext())
            it.onlineList.adapter = adapter
            // The click callback passed to OnlineUserAdapter ignores both of its arguments, so
            // tapping a row triggers nothing here.
            adapter.register(
               UserOnline::class.java, OnlineUserAdapter { _, _ -> }
            )
        }
    }

    fun setupData() {

    }
}
