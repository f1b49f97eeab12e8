/*
 * Shows a seat menu dialog with a header for the seat and a row of operation items. The header
 * shows the occupant's avatar, name and role label, or an empty or locked placeholder. show()
 * packs the seat, the optional occupant and the operation list into the arguments. The getters
 * read them back when the view is created, and onViewCreated then drives the immersive layout and
 * the binding. Item clicks go to operateListener, which lives only on the instance and is not
 * stored in the arguments. The fragment is tagged with its class name, so the companion dismiss()
 * can find it again.
 */
package com.melnolia.channel.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.databinding.ChannelLayoutOperateItemViewBinding
import com.melnolia.channel.databinding.ChannelLayoutSeatMenusDialogBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.events2.SeatCallback
import app.image.ImageSize
import app.image.clearImage
import app.image.loadImageSimple
import app.logging.Logger
import room.RoomManager
import app.user.RoomOperate
import app.user.RoomRole
import app.user.isRole
import app.scope2.viewInflater
import java.util.LinkedList

class SeatMenusDialogFragment : AbsBaseDialogFragment() {

    /**
     * Set in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ChannelLayoutSeatMenusDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelLayoutSeatMenusDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getSeatInfo() here throws at once if the arguments lack seatInfo.
        Logger.debug("tag_room", "SeatMenusDialogFragment show: seatInfo=${getSeatInfo()}, seatUser=${getSeatUser()}")
        initViews()
    }

    fun initViews() {
        applyImmersiveLayout()
        bindSeatInfo()
    }

    /**
     * Makes the status and navigation bars transparent and draws content behind them. The bottom
     * padding then keeps the panel clear of the navigation bar.
     */
    fun applyImmersiveLayout() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(0)
            statusBarDarkFont(false)
            navigationBarColorInt(0)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
        }.init()
        val height = ImmersionBar.getNavigationBarHeight(requireActivity())
        // If getNavigationBarHeight returns 0, dp_24 is used as the bottom padding instead.
        binding.root.setPadding(0, 0, 0, if (height == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else height)
    }

    fun bindSeatInfo() {
        val seatInfo = getSeatInfo()
        val seatUser = getSeatUser()
        val operateList = getOperateList()

        // Worked out before the branch because both the occupied and the empty-seat paths show it.
        val seatName = RoomManager.getSeatName(seatInfo.seatIndex)
        if (seatUser != null) {
            binding.headerAvatar.loadImageSimple(seatUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
            binding.headerBorder.isVisible = true
            binding.iconImage.isVisible = false
            // Occupants at least CommonAnchor show the seat name, coloured by whether it is the boss
            // seat. Other roles get a generic label.
            if (seatUser.role.isRole(RoomRole.CommonAnchor)) {
                binding.seatIndexText.apply {
                    if (seatInfo.isBossSeat()) {
                        setTextColor(Color.parseColor("#FFE81E"))
                    } else {
                        setTextColor(Color.parseColor("#00FFD1"))
                    }
                    text = seatName
                }
            } else {
                binding.seatIndexText.apply {
                    setTextColor(Color.parseColor("#98949C"))
                    text = ResourceUtils.getString(R.string.channel_text_seat_common_user)
                }
            }
            // For an occupied seat the status line shows the occupant's nickname instead of an
            // empty or locked label.
            binding.seatStatusText.text = seatUser.nickName
        } else {
            binding.seatIndexText.apply {
                text = seatName
                if (seatInfo.isBossSeat()) {
                    setTextColor(Color.parseColor("#FFE81E"))
                } else {
                    setTextColor(Color.parseColor("#00FFD1"))
                }
            }
            binding.headerAvatar.apply {
                // Drops any loaded avatar, so an empty seat shows only the plus or lock icon.
                clearImage(this)
                setImageDrawable(null)
            }
            // Empty seats get no header click handler; the occupied branch sets none either.
            binding.headerLayout.setOnClickListener(null)
            binding.headerBorder.isVisible = false
            binding.iconImage.isVisible = true
            if (seatInfo.isSeatLocked()) {
                binding.iconImage.setImageResource(R.drawable.channel_icon_lock)
                binding.seatStatusText.text = ResourceUtils.getString(R.string.channel_text_seat_locked2)
            } else {
                binding.iconImage.setImageResource(R.drawable.channel_icon_plus)
                binding.seatStatusText.text = ResourceUtils.getString(R.string.channel_text_seat_empty)
            }
        }

        // Clears old rows so binding again does not add duplicates.
        binding.operatePanel.removeAllViews()
        operateList.forEach { operate ->
            val view = createOperateView(binding.operatePanel, operate)
            // Unlike the user popup, a click does not dismiss this dialog. The listener gets the
            // fragment's activity, which may be null, and seatUser, which is null for an empty
            // seat.
            view.setOnClickListener(DebouncedClickListener {
                operateListener?.handleWithSeat(activity, operate, seatInfo, seatUser)
            })
            binding.operatePanel.addView(view)
        }
        // Allowing state loss lets Cancel dismiss the dialog even after the host has saved its
        // state, without throwing.
        binding.cancelText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
    }

    fun createOperateView(parent: ViewGroup, roomOperate: RoomOperate): View {
        val binding = ChannelLayoutOperateItemViewBinding.inflate(
            parent.viewInflater,
            parent,
            false
        )
        binding.ivIcon.setImageResource(roomOperate.icon)
        binding.tvName.text = roomOperate.text
        return binding.root
    }

    fun getSeatInfo(): SeatInfo {
        // Throws IllegalArgumentException when the fragment was created without seatInfo, as
        // happens outside show().
        return requireNotNull(arguments?.getParcelable<SeatInfo>("seatInfo"))
    }

    fun getSeatUser(): RoomUser? {
        // Null means the seat is empty, which selects the empty or locked layout in
        // bindSeatInfo().
        return arguments?.getParcelable("seatUser")
    }

    var operateListener: SeatCallback? = null

    @Suppress("UNCHECKED_CAST")
    fun getOperateList(): LinkedList<RoomOperate> {
        // A missing value or one of the wrong type yields an empty list, so the panel gets no rows
        // instead of crashing.
        return arguments?.getSerializable("operateList") as? LinkedList<RoomOperate> ?: LinkedList()
    }

    companion object {

        fun dismiss(fragmentManager: FragmentManager) {
            // Uses the same class-name tag that show() adds the fragment under.
            val dialogFragment = fragmentManager.findFragmentByTag(SeatMenusDialogFragment::class.java.name)
                    as? SeatMenusDialogFragment
            if (dialogFragment != null && dialogFragment.isAdded) {
                // Removes the fragment through a transaction, allowing state loss, and only if it
                // is still added.
                fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            seatInfo: SeatInfo,
            seatUser: RoomUser?,
            operateList: LinkedList<RoomOperate>
        ): SeatMenusDialogFragment {
            val fragment = SeatMenusDialogFragment().apply {
                // The keys here must match those read by getSeatInfo, getSeatUser and
                // getOperateList. SeatInfo and RoomUser go in as Parcelables, and the LinkedList
                // goes in as a Serializable.
                arguments = bundleOf(
                    "seatInfo" to seatInfo,
                    "seatUser" to seatUser,
                    "operateList" to operateList
                )
            }
            // Added with a tag and no container, so it shows as a dialog. The commit is not run at
            // once, so views do not exist yet when the fragment is returned; callers set
            // operateListener on the returned instance.
            fragmentManager.beginTransaction()
                .add(fragment, SeatMenusDialogFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }

}
