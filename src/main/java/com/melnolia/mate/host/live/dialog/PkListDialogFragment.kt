/*
 * Shows a full-screen, bottom-anchored dialog that lists PK candidates from the activity-shared
 * host view model, and lets the host invite one user, start a default PK, or choose background
 * music. The companion adds the fragment under a fixed tag and can dismiss an existing instance.
 * onViewCreated wires the clicks, then observes pkListLiveData before requesting the list. Both
 * invite calls pass the selected BGM's URL, or an empty string when none is set. A lazily created
 * AudioPlayer previews a chosen track while the picker popup is open, and it is released when the
 * popup closes.
 */
package com.melnolia.mate.host.live.dialog

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogPkListBinding
import com.melnolia.mate.host.databinding.PopupChoiceBgmBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import com.melnolia.mate.live.api.model.PkUserVO
import com.belvabex.fizz.player.audio.core.AudioEntity
import app.audio2.AudioPlayer
import app.live.adapter.PkUserAdapter
import app.scope2.dismissNowSafely
import app.scope2.setGone
import app.scope2.setVisible
import app.scope2.setOnThrottledClickListener

/**
 * pk用户列表弹窗
 */
class PkListDialogFragment : BaseDialogFragment() {

    companion object {

        private val FRAGMENT_TAG = PkListDialogFragment::class.java.name

        /**
         * Only the first added PkListDialogFragment found in the manager is dismissed, and nothing
         * happens if none is added.
         */
        fun dismissExisting(fm: FragmentManager) {
            (fm.fragments
                .firstOrNull { it.isAdded && it is PkListDialogFragment } as? PkListDialogFragment)
                ?.dismissNowSafely()
        }

        /**
         * 展示pk用户列表
         * */
        fun showIn(fm: FragmentManager): PkListDialogFragment {
            val fragment = PkListDialogFragment()
            // commitNowAllowingStateLoss attaches the fragment synchronously, so the returned
            // instance is already added. The commit still proceeds if the host state was already
            // saved.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
            return fragment
        }
    }

    private var _binding: DialogPkListBinding? = null

    /**
     * Scoped to the activity, so the PK list, the PK config and the selected BGM are shared with
     * the hosting activity.
     */
    private val viewModel by activityViewModels<LiveHostViewModel>()

    private val adapter = MultiTypeAdapter()

    private val player by lazy {
        AudioPlayer()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window setup happens here because the dialog window exists by now: a transparent
        // background, -1 (MATCH_PARENT) for both dimensions, and bottom gravity.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(-1, -1)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPkListBinding.inflate(layoutInflater)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, which is why every later access goes
        // through _binding?.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadPkList()
    }

    fun initViews() {
        //初始化列表
        _binding?.let {
            it.pkList.run {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@PkListDialogFragment.adapter
            }

            // Tapping a user invites that userId with first argument 0 and the current BGM URL. A
            // user with a null userId sends no invite, but the dialog still dismisses.
            adapter.register(PkUserVO::class.java, PkUserAdapter { user ->
                user.userId?.let {
                    viewModel.invitePkDefault(0, it, viewModel.pkConfigBgm?.url ?: "")
                }
                dismiss()
            })
        }

        _binding?.topView?.setOnClickListener {
            dismiss()
        }
        _binding?.closeIcon?.setOnClickListener {
            dismiss()
        }

        _binding?.startPkButton?.setOnClickListener {
            // The start button invites with first argument 1 and an empty user id, so no specific
            // user is targeted.
            viewModel.invitePkDefault(1, "", viewModel.pkConfigBgm?.url ?: "")
            dismiss()
        }

        //设置默认pk背景音乐
        _binding?.run {
            bgmText.run {
                // When no BGM has been selected yet, the label falls back to the name of the
                // LivePkConfigBGM.empty placeholder.
                text = viewModel.pkConfigBgm?.name ?: LivePkConfigBGM.empty.name
                setOnThrottledClickListener {
                    //弹出背景音选择框
                    showBgmPopup(it!!)
                }
            }
        }
    }

    fun loadPkList() {
        // The observer is bound to viewLifecycleOwner so it stops with the view. A non-empty list
        // replaces the adapter items and shows the start button. A null or empty list shows
        // normalLayout and hides the button.
        viewModel.pkListLiveData.observe(viewLifecycleOwner) {
            val pkList = it.pkList?.list
            if (!pkList.isNullOrEmpty()) {
                adapter.items = pkList
                adapter.notifyDataSetChanged()
                _binding?.let { binding ->
                    binding.normalLayout.setGone()
                }
                _binding?.let { binding ->
                    binding.startPkButton.setVisible()
                }
            } else {
                _binding?.let { binding ->
                    binding.normalLayout.setVisible()
                }
                _binding?.let { binding ->
                    binding.startPkButton.setGone()
                }
            }
        }

        // The fetch runs after the observer is registered, with arguments 0 and 20.
        viewModel.fetchRoomPkList(0, 20)
    }

    fun showBgmPopup(view: View) {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popup_choice_bgm, null, false)

        val popBinding = PopupChoiceBgmBinding.bind(contentView)
        val popupWindow = PopupWindow(
            contentView, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true
        )


        popupWindow.apply {
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            // Closing the popup in any way releases the player, which stops any preview that is
            // still playing.
            setOnDismissListener {
                player.release() //停止播放bgm
            }
        }

        popBinding.recycler.run {
            val adapter =
                ChoseBGMAdapter(mutableListOf<LivePkConfigBGM>().apply {
                    // The placeholder always comes first so the host can pick "no music". The
                    // configured bgmList is appended only if pkConfigLiveData already holds a
                    // value.
                    add(LivePkConfigBGM.empty)
                    viewModel.pkConfigLiveData.value?.bgmList?.let {
                        addAll(it)
                    }
                })

            adapter.setOnItemClickListener {
                _binding?.let { b ->
                    b.bgmText.text = it.name ?: ""
                }
                viewModel.setPkConfigBgm(it)
                // A non-blank URL starts a looping preview (play, then prepare). A null or blank
                // URL releases the player instead.
                if (!it.url.isNullOrBlank()) {
                    //播放背景音
                    player.play(AudioEntity(url = it.url, loop = true))
                    player.prepare()
                } else {
                    //停止播放
                    player.release()
                }
            }

            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            this.itemAnimator = null
            this.adapter = adapter
        }

        //弹出音乐列表选择
        popupWindow.showAsDropDown(view)
    }
}
