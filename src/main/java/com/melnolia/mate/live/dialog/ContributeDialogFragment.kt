/*
 * Shows a full-screen, bottom-anchored dialog that loads and lists the contributions for one pkId
 * and userName. show() packs pkId, userName and isMe into the arguments, and onCreate reads them
 * back. onViewCreated then wires the close targets, picks the title from isMe, registers the
 * VosResult row binder and starts a single load through LiveModel. A non-empty list replaces the
 * empty-state layout, an empty list shows it, and a failed result or an exception only raises a
 * toast. Tapping a row passes its userNumber to userNumberCallback.
 */
package com.melnolia.mate.live.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ResourceUtils
import app.live.ui.ContributeAdapter
import app.live2.LiveModel
import app.scope2.dismissSafely
import app.scope2.viewLifecycleScope
import app.scope2.setGone
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.toast.ToastHelper
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.ContributionListResult
import com.melnolia.mate.live.api.model.VosResult
import com.melnolia.mate.live.databinding.DialogContributeBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ContributeDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreateView; every later view access goes through safe calls.
     */
    private var binding: DialogContributeBinding? = null
    private val adapter = MultiTypeAdapter()
    private val repository = LiveModel()
    private var pkId: Int = 0
    private var userName: String = ""
    /**
     * Defaults to true, matching show()'s default and the fallback in onCreate; true selects
     * icon_rank1 and text_me_contribute_title, false selects icon_rank2 and
     * text_other_contribute_title.
     */
    private var isMe: Boolean = true

    /**
     * Read when a row is tapped, so a caller can assign it after show() returns; rows whose
     * userNumber is null never invoke it.
     */
    var userNumberCallback: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogContributeBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeContributions()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window exists only once the dialog has been created; ColorDrawable(0) is fully
        // transparent, so only the layout's own background is drawn.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
        // If arguments are missing, pkId falls back to 0, userName to "" and isMe to true.
        pkId = arguments?.getInt(ARG_PK_ID, 0) ?: 0
        userName = arguments?.getString(ARG_USER_NAME) ?: ""
        isMe = arguments?.getBoolean(ARG_IS_ME) ?: true
    }

    private fun setupViews() {
        binding?.apply {
            ivClose.setOnThrottledClickListener { dismiss() }
            viewTop.setOnThrottledClickListener { dismiss() }

            ivTitle.setImageDrawable(
                ResourceUtils.getDrawable(if (isMe) R.mipmap.icon_rank1 else R.mipmap.icon_rank2)
            )
            tvTitle.text =
                ResourceUtils.getString(if (isMe) R.string.text_me_contribute_title else R.string.text_other_contribute_title)

            revPk.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@ContributeDialogFragment.adapter
            }
            // The binder is registered before any items exist; items are assigned only after the
            // load in observeContributions.
            adapter.register(VosResult::class.java, ContributeAdapter(
                itemClickListener = { item ->
                    item.userNumber?.let { number ->
                        userNumberCallback?.invoke(number)
                    }
                }
            ))
        }

    }


    private fun observeContributions() {
        // The job is tied to the view lifecycle, so it is cancelled with the view; the
        // cancellation is rethrown below so that it does not show a toast.
        viewLifecycleScope.launch {
            try {
                val result = repository.loadContribution(pkId, userName)
                // A null result fails this check and falls through to the error toast with the
                // system-error text.
                if (result?.isSuccess == true) {
                    val contributions: ContributionListResult? = result.data
                    val vos = contributions?.vos
                    if (!vos.isNullOrEmpty()) {
                        // The whole list is replaced, and with no diffing the full notify is
                        // required.
                        adapter.items = vos
                        adapter.notifyDataSetChanged()
                        binding?.llNormal?.setGone()
                        binding?.revPk?.setVisible()
                    } else {
                        binding?.llNormal?.setVisible()
                        binding?.revPk?.setGone()
                    }
                } else {
                    // The server message is preferred; if it is null, the generic system-error
                    // string is used.
                    val message = result?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(message)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }

    companion object {
        private val TAG = ContributeDialogFragment::class.java.name
        const val ARG_PK_ID = "pk_id"
        const val ARG_USER_NAME = "user_name"
        const val ARG_IS_ME = "is_me"

        fun show(
            fragmentManager: FragmentManager,
            pkId: Int,
            userName: String,
            isMe: Boolean = true
        ): ContributeDialogFragment {
            val dialog = ContributeDialogFragment().apply {
                arguments = bundleOf(
                    ARG_PK_ID to pkId,
                    ARG_USER_NAME to userName,
                    ARG_IS_ME to isMe
                )
            }
            // The commit runs synchronously, so the returned instance is already added when the
            // caller sets userNumberCallback. AllowingStateLoss lets it run after state has been
            // saved.
            fragmentManager.beginTransaction()
                .add(dialog, TAG)
                .commitNowAllowingStateLoss()
            return dialog
        }

        fun dismissIfShowing(fm: FragmentManager) {
            // Only the first added instance is dismissed, if one exists.
            val fragment = fm.fragments.firstOrNull { it.isAdded && it is ContributeDialogFragment }
            (fragment as? ContributeDialogFragment)?.dismissSafely()
        }


    }
}
