/*
 * Shows a bottom-anchored grid of live-room setting actions and reports the chosen one to a
 * host-supplied listener. newInstance stores the host id, the voice and chat flags and the action
 * list in the arguments, then adds the fragment. onCreateView reads these back, and onViewCreated
 * builds the grid and routes taps by typeId. Voice and Chat are toggles whose entries refreshUi
 * rewrites from the two flags. Most other actions notify the listener and dismiss, and a lifecycle
 * observer on the attaching context dismisses the dialog when that owner is destroyed.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import app.common.ResourceUtils
import app.live2.LiveModel
import app.scope2.dismissNowSafely
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutLiveSettingDialogFragmentBinding
import com.melnolia.mate.live.dialog.adapter.LiveSettingDialogAdapter
import com.melnolia.mate.ui.dialog.SystemDialogFragment

class LiveSettingDialogFragment : DialogFragment() {

    companion object Factory {

        val className = LiveSettingDialogFragment::class.java.name

        const val HOST_USER_ID_KEY = "host_user_id"

        const val VOICE_KEY = "key_host_voice"

        const val CHAT_KEY = "key_host_chat"

        const val LIVE_SETTING_TYPE_KEY = "LiveSettingType"

        /**
         * Creates the dialog and shows it at once through commitAllowingStateLoss, so the add goes
         * through even after the host's state is saved. Callers then set listener on the returned
         * instance. The default actions are Voice, Chat, EditNotice and Blacklist, which fill
         * exactly one row of the four-column grid.
         */
        fun newInstance(
            fm: FragmentManager,
            hostUserId: String,
            voiceOpen: Boolean,
            chatOpen: Boolean,
            tag: String = className,
            liveSettingType: Array<LiveSettingType> = arrayOf(
                LiveSettingType.Voice,
                LiveSettingType.Chat,
                LiveSettingType.EditNotice,
                LiveSettingType.Blacklist
            )
        ):LiveSettingDialogFragment{
            val dialog = LiveSettingDialogFragment()
            dialog.arguments = bundleOf(
                HOST_USER_ID_KEY to hostUserId,
                VOICE_KEY to voiceOpen,
                CHAT_KEY to chatOpen,
                LIVE_SETTING_TYPE_KEY to liveSettingType
            )
            fm.beginTransaction()
                .add(dialog, tag)
                .commitAllowingStateLoss()
            return dialog
        }

        /**
         * Each entry pairs the id the click handler switches on with an icon and a label. The icon
         * and text fields are var, and refreshUi reassigns them for Voice and Chat. Each enum
         * constant exists once per process, so those new values stay on the constant and are seen
         * by any later reader of it.
         */
        enum class LiveSettingType(
            var typeId: Int,
            @LayoutRes var iconRes: Int,
            @LayoutRes var textRes: Int
        ) {
            Beauty(
                0, R.drawable.icon_beauty_24, R.string.home_function_name_beauty
            ),

            Gift(
                1, R.drawable.icon_live_gift_24, R.string.text_call_gift_list
            ),

            /**
             * When Voice is in the action list, refreshUi replaces this label with the mute or
             * unmute text before the grid is first shown.
             */
            Voice(
                2, R.drawable.ic_live_audio, R.string.report
            ),

            Chat(
                3, R.drawable.ic_live_message, R.string.text_disable_chat_action
            ),

            EditNotice(
                4, R.drawable.ic_live_voice, R.string.text_edit_announcement
            ),

            Blacklist(
                5, R.drawable.ic_live_ban, R.string.text_blacklist
            ),

            SwitchCamera(
                6, R.drawable.icon_live_rotate, R.string.text_rotate
            ),

            SwitchMirror(
                7, R.drawable.icon_live_mirror, R.string.text_mirror
            ),
            ClearDanmu(
                8, R.drawable.icon_clear_danmu, R.string.text_clear_danmu
            ),
            ;

        }

    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the actions it
     * handles.
     */
    interface LiveSettingListener {
        fun onCameraOption(option: Int) {}

        fun onBeauty() {}

        fun onVoiceToggled(isOpen: Boolean) {}

        fun onChatToggled(isOpen: Boolean) {}

        fun onGift() {}

        fun onEditNotice() {}

        fun onBlacklist() {}

        fun onClearDanmu() {}
    }

    /**
     * Read at click time; if it is null, taps still toggle flags or dismiss, but nothing is
     * notified.
     */
    var listener: LiveSettingListener? = null

    lateinit var viewBinding: LayoutLiveSettingDialogFragmentBinding

    private lateinit var adapter: LiveSettingDialogAdapter

    private val helper = LiveModel()

    /**
     * Both flags are overwritten from the arguments in onCreateView, and each Voice or Chat tap
     * flips the matching one.
     */
    private var voiceOpen = true

    private var chatOpen = true

    /**
     * Actions in display order; stays empty until onCreateView fills it from the arguments.
     */
    private var liveSettingTypes: Array<LiveSettingType> = arrayOf()

    /**
     * Rewrites the Voice and Chat entries from the current flags, then hands the adapter a fresh
     * list; other entries keep their values. Example: after voiceOpen becomes false, Voice gets
     * ic_live_close_audio and text_unmute_action. Needs adapter, which onViewCreated sets.
     */
    private fun refreshUi() {
        viewBinding.apply {
            liveSettingTypes.forEach {
                when (it) {
                    LiveSettingType.Chat -> {
                        it.textRes = if (chatOpen) {
                            R.string.text_disable_chat_action
                        } else {
                            R.string.text_enable_chat_action
                        }
                    }

                    LiveSettingType.Voice -> {
                        it.iconRes = if (voiceOpen) {
                            R.drawable.ic_live_audio
                        } else {
                            R.drawable.ic_live_close_audio
                        }

                        it.textRes = if (voiceOpen) {
                            R.string.text_mute_action
                        } else {
                            R.string.text_unmute_action
                        }
                    }

                    else -> Unit
                }
            }

            // The list holds the same enum objects whose fields were changed in place, so the full
            // notify makes every cell rebind with the new icon and text.
            adapter.submitList(liveSettingTypes.toList())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Removes itself before dismissing, so it acts at most once per registration.
     */
    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                this@LiveSettingDialogFragment.dismissNowSafely()
            }
        }
    }

    override fun getTheme() = R.style.CommonDialog

    /**
     * Registers only when the context is itself a LifecycleOwner; onDetach removes the observer
     * from that same context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(observer)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Bundle.getBoolean yields false for a missing key, so the true fallback applies only when
        // arguments is null.
        voiceOpen = arguments?.getBoolean(VOICE_KEY) ?: true
        chatOpen = arguments?.getBoolean(CHAT_KEY) ?: true
        // Reads the array that newInstance stored under this key.
        liveSettingTypes = arguments?.get(LIVE_SETTING_TYPE_KEY) as Array<LiveSettingType>
        viewBinding = LayoutLiveSettingDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
    }

    /**
     * Done in onStart, once the dialog window exists: the window spans the screen width, wraps its
     * height, sits at the bottom and uses its own animation.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setWindowAnimations(R.style.DialogWindowAnimation)
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }.let(this::setAttributes)
        }
    }

    /**
     * Returns an empty string when no host id was stored.
     */
    fun getHostUserId() = arguments?.getString(HOST_USER_ID_KEY) ?: ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Four columns: nine actions, for example, lay out as rows of 4, 4 and 1.
        viewBinding.recycler.layoutManager = GridLayoutManager(requireContext(), 4)
        adapter = LiveSettingDialogAdapter(liveSettingTypes.toList())
        // Dispatches on the clicked item's typeId. Every action except Voice and Chat calls the
        // listener first and then dismisses.
        adapter.setOnItemClickListener { id ->
            when (id) {
                LiveSettingType.Beauty.typeId -> {
                    listener?.onBeauty()
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                LiveSettingType.Gift.typeId -> {
                    listener?.onGift()
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                // Voice keeps the dialog open. It flips the flag, reports the new state and
                // redraws the grid in place, so repeated taps report false, true, false.
                LiveSettingType.Voice.typeId -> {
                    voiceOpen = !voiceOpen
                    listener?.onVoiceToggled(voiceOpen)
                    refreshUi()
                }

                // Turning chat off first shows a confirmation in the child manager, and the flag
                // flips and the dialog closes only on confirm. Turning it on happens at once. On
                // both paths the fragment is dismissed before onChatToggled receives the new
                // state.
                LiveSettingType.Chat.typeId -> {
                    if (chatOpen) {
                        SystemDialogFragment.showMessage(
                            childFragmentManager,
                            ResourceUtils.getString4(R.string.text_close_chat_notice),

                            confirmText = ResourceUtils.getString4(R.string.text_close_action),
                            confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                            confirmListener = {
                                chatOpen = !chatOpen
                                this@LiveSettingDialogFragment.dismissNowSafely()
                                listener?.onChatToggled(chatOpen)
                            },
                        )
                    } else {
                        chatOpen = !chatOpen
                        this@LiveSettingDialogFragment.dismissNowSafely()
                        listener?.onChatToggled(chatOpen)
                    }
                }

                LiveSettingType.EditNotice.typeId -> {
                    listener?.onEditNotice()
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                LiveSettingType.Blacklist.typeId -> {
                    listener?.onBlacklist()
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                // Both camera actions share one callback and are told apart by the id passed: 6
                // for SwitchCamera and 7 for SwitchMirror.
                LiveSettingType.SwitchCamera.typeId -> {
                    listener?.onCameraOption(LiveSettingType.SwitchCamera.typeId)
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                LiveSettingType.SwitchMirror.typeId -> {
                    listener?.onCameraOption(LiveSettingType.SwitchMirror.typeId)
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }

                LiveSettingType.ClearDanmu.typeId -> {
                    listener?.onClearDanmu()
                    this@LiveSettingDialogFragment.dismissNowSafely()
                }
            }
        }
        viewBinding.recycler.adapter = adapter

        // Cancel only dismisses and calls no listener method.
        viewBinding.tvCancel.setOnClickListener {
            this@LiveSettingDialogFragment.dismissNowSafely()
        }

        // First render applies the initial voice and chat entries to the list the adapter was
        // built with.
        refreshUi()

    }

}
