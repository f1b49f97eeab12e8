/*
 * Shows the chat menu's video call, audio call and gift entries for the user held in the
 * activity-scoped ChatViewModel. Each non-null userInfo emission runs updateStandard, which shows
 * or hides the price groups and entries and binds the click listeners to that user. A call click
 * hands the captured userId and the permission helper to CallHelper. A gift click only sets a flag
 * on the shared GiftViewModel. The permission helper is created in onAttach, before any view
 * exists, and the binding lives only between onCreateView and onDestroyView.
 */
package com.melnolia.mate.chat.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.account.UserManager
import app.call.CallHelper
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.databinding.FragmentChatMenuBinding
import com.melnolia.mate.chat.vm.ChatViewModel
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.core.base.util.MyPermissions

class ChatMenuFragment : BaseFragment() {
    /**
     * activityViewModels gives the same instances to every fragment in the host activity, so
     * userInfo and the gift panel flag are shared with them.
     */
    private val chatViewModel: ChatViewModel by activityViewModels()
    private val giftViewModel: GiftViewModel by activityViewModels()

    /**
     * Set to null in onDestroyView, so code that touches views goes through a null check and does
     * nothing once the view is gone.
     */
    private var binding: FragmentChatMenuBinding? = null
    private lateinit var permission: MyPermissions

    override fun onAttach(context: Context) {
        super.onAttach(context)
        permission = MyPermissions.forFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentChatMenuBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun observeUserInfo() {
        // Tied to viewLifecycleOwner, so updates stop with the view. Null values are skipped, and
        // every non-null value rebinds the whole menu.
        chatViewModel.userInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                updateStandard(it)
            }
        }
    }

    private fun updateStandard(userInfo: UserInfo) {
        // With no binding, nothing happens. With a null standard, only the price block is skipped,
        // and the click listeners are still bound.
        binding?.let { itS ->
            userInfo.standard?.let { standard ->
                val videoStandard = standard.video ?: 0
                val audioStandard = standard.voice ?: 0
                // Call prices are only shown for hosts
                if (UserManager.canShowCallPrice() && userInfo.isUserTypeHost) {
                    // Entries are only ever hidden here and never made visible again, so once
                    // hidden they stay hidden for later emissions.
                    if (!userInfo.containVideoHost) {
                        binding?.cslVideo?.setGone()
                    }
                    if (!userInfo.containAudioHost) {
                        binding?.cslAudio?.setGone()
                    }
                    // For example, video 30 shows groupVideo with the text "30", while 0 or null
                    // hides it.
                    if (videoStandard > 0) {
                        binding?.groupVideo?.setVisible()
                        itS.tvVideoPrice.text = videoStandard.toString()
                    } else {
                        binding?.groupVideo?.setGone()
                    }
                    if (audioStandard > 0) {
                        itS.tvAudioPrice.text = audioStandard.toString()
                        binding?.groupAudio?.setVisible()
                    } else {
                        binding?.groupAudio?.setGone()
                    }
                } else {
                    // In this branch both price groups are hidden, and the video entry is hidden
                    // when there is no video host. The audio entry is left as it was.
                    if (!userInfo.containVideoHost) {
                        binding?.cslVideo?.setGone()
                    }
                    binding?.groupVideo?.setGone()
                    binding?.groupAudio?.setGone()
                }
            }

            // Each listener captures the userInfo from this emission. A null userId makes the
            // click do nothing, and otherwise CallHelper receives the activity, the permission
            // helper, the id, the call type and the fixed string "chat_detail".
            itS.cslVideo.setOnThrottledClickListener {
                val userId = userInfo.userId ?: return@setOnThrottledClickListener
                CallHelper.startCall(
                    requireActivity(),
                    permission,
                    userId,
                    CallType.Video,
                    "chat_detail"
                )
            }
            itS.cslAudio.setOnThrottledClickListener {
                val userId = userInfo.userId ?: return@setOnThrottledClickListener


                CallHelper.startCall(
                    requireActivity(),
                    permission,
                    userId,
                    CallType.Audio,
                    "chat_detail"
                )
            }
            itS.cslAudio.setOnThrottledClickListener {
                val userId = userInfo.userId ?: return@setOnThrottledClickListener
                CallHelper.startCall(
                    requireActivity(),
                    permission,
                    userId,
                    CallType.Audio,
                    "chat_detail"
                )
            }
            // This opens nothing itself. It only sets the shown flag on the activity-shared
            // GiftViewModel.
            itS.cslGift.setOnThrottledClickListener {
                giftViewModel.setPanelShown(true)
            }
        }
    }
}
