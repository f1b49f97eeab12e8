/*
 * Shows nine seat views in a vertical layout and keeps them in step with the seat data and seat
 * users held by RoomManager. After observeLifecycle is called, the view registers as a RoomManager
 * listener on ON_CREATE and pulls the current seats, so later updateSeat and volume callbacks land
 * on the right RoomSeatView through the seatViews map. Each seat reports its own state changes
 * back through onSeatStateChanged, which shows or hides the heart view stored in that seat's tag.
 * Clicks are debounced and forwarded to onSeatClickListener with the clicked seat.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.ResourceUtils
import app.logging.Logger
import app.scope2.viewInflater
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.databinding.ChannelLayoutRoomSeatsViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.channel.model.data.SeatEmoji
import com.gyf.immersionbar.ImmersionBar
import room.RoomManager

class RoomSeatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RoomSeatView.SeatListener, LifecycleEventObserver, RoomManager.RoomListener {

    /**
     * Implemented by the host to react to a seat tap; it receives the tapped RoomSeatView itself,
     * so the receiver can read its seatIndex and seatUser.
     */
    interface OnSeatClickListener {
        fun onSeatClick(seatView: RoomSeatView)
    }

    private val binding = ChannelLayoutRoomSeatsViewBinding.inflate(viewInflater, this)
    /**
     * Seat index to seat view, filled once in initSeatViews with keys 0 to 8; an index outside
     * that range makes the lookups below return null, which is logged and then ignored.
     */
    private val seatViews = mutableMapOf<Int, RoomSeatView>()
    /**
     * Read at click time, not at setup, so it can be set or replaced after construction; while it
     * is null, taps do nothing.
     */
    var onSeatClickListener: OnSeatClickListener? = null

    init {
        orientation = VERTICAL
        setPadding(
            0,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_72, context),
            0,
            0
        )
        initSeatViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This replaces the init padding on every attach, adding ImmersionBar.getStatusBarHeight(context) on top
        // of the same dp_72 offset.
        setPadding(
            0,
            ImmersionBar.getStatusBarHeight(context) + ResourceUtils.getDimensionPixelSize(R.dimen.dp_72),
            0,
            0
        )
    }

    /**
     * ON_CREATE subscribes and syncs in that order, so no seat change is missed before the first
     * full sync. With androidx LifecycleRegistry, an observer added later still gets the earlier
     * events replayed, so ON_CREATE arrives even if observeLifecycle is called after creation.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                RoomManager.addListener(this)
                syncSeats()
            }

            // Both the lifecycle observer and the RoomManager listener are removed here, so
            // neither keeps a reference to this view after the owner is destroyed.
            Lifecycle.Event.ON_DESTROY -> {
                source.lifecycle.removeObserver(this)
                RoomManager.removeListener(this)
            }

            else -> {}
        }
    }

    /**
     * Changes the mic indicator only for an occupied seat. Permission is read from RoomManager's
     * current seat user, not from the seat view.
     */
    override fun onRoomSeatVolumeChanged(seatIndex: Int, volume: Int) {
        val seatView = seatViews[seatIndex]
        if (seatView != null && seatView.seatState == RoomSeatView.SeatState.Used) {
            val user = RoomManager.getSeatUsers()[seatIndex]
            if (user != null && user.isAllowSpeak && user.isAllowMic) {
                // Volume 5 or more counts as active: volume 7 gives updateMicState(true, false),
                // while volume 4 gives updateMicState(false, false).
                seatView.updateMicState(volume >= 5, false)
            } else {
                // Reached when there is no user for this index in RoomManager, or when either
                // permission flag is false; the second argument is then true.
                seatView.updateMicState(false, true)
            }
        } else {
            Logger.w("tag_room", "onRoomSeatVolumeChanged fail: seatView=${seatView?.getSeatInfo()}")
        }
    }

    fun observeLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    /**
     * Pairs each seat info with the user at the same index in RoomManager.getSeatUsers(); a
     * missing user is passed as null, which empties or locks the seat.
     */
    fun syncSeats() {
        RoomManager.getSeatInfos().forEach { (i, seatInfo) ->
            updateSeat(seatInfo, RoomManager.getSeatUsers()[i])
        }
    }

    /**
     * Must run before any listener or sync call uses seatViews, which is why init calls it right
     * after the binding is inflated.
     */
    private fun initSeatViews() {
        binding.seat.seatIndex = 0
        binding.seat.isBossSeat = false

        binding.seat1.seatIndex = 1
        binding.seat1.isBossSeat = false

        binding.seat2.seatIndex = 2
        binding.seat2.isBossSeat = false

        binding.seat3.seatIndex = 3
        binding.seat3.isBossSeat = false

        binding.seat4.seatIndex = 4
        binding.seat4.isBossSeat = false

        binding.seat5.seatIndex = 5
        binding.seat5.isBossSeat = false

        binding.seat6.seatIndex = 6
        binding.seat6.isBossSeat = false

        binding.seat7.seatIndex = 7
        binding.seat7.isBossSeat = false

        // Only index 8 starts as the boss seat. updateSeat later overwrites isBossSeat on every
        // seat from its SeatInfo.
        binding.seat8.seatIndex = 8
        binding.seat8.isBossSeat = true

        seatViews[0] = binding.seat
        seatViews[1] = binding.seat1
        seatViews[2] = binding.seat2
        seatViews[3] = binding.seat3
        seatViews[4] = binding.seat4
        seatViews[5] = binding.seat5
        seatViews[6] = binding.seat6
        seatViews[7] = binding.seat7
        seatViews[8] = binding.seat8

        //0
        binding.seat.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat)
        })
        // Registers this view for the seat's state changes, which drive its heart view in
        // onSeatStateChanged.
        binding.seat.addSeatListener(this)
        // Each seat carries its own heart view under this tag key, so onSeatStateChanged can find
        // it from the seat alone; every heart starts hidden until the seat becomes Used.
        binding.seat.setTag(R.id.key_seat_heart_view, binding.seatHeartView)
        binding.seatHeartView.visibility = GONE
        //1
        binding.seat1.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat1)
        })
        binding.seat1.addSeatListener(this)
        binding.seat1.setTag(R.id.key_seat_heart_view, binding.seat1HeartView)
        binding.seat1HeartView.visibility = GONE
        //2
        binding.seat2.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat2)
        })
        binding.seat2.addSeatListener(this)
        binding.seat2.setTag(R.id.key_seat_heart_view, binding.seat2HeartView)
        binding.seat2HeartView.visibility = GONE
        //3
        binding.seat3.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat3)
        })
        binding.seat3.addSeatListener(this)
        binding.seat3.setTag(R.id.key_seat_heart_view, binding.seat3HeartView)
        binding.seat3HeartView.visibility = GONE
        //4
        binding.seat4.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat4)
        })
        binding.seat4.addSeatListener(this)
        binding.seat4.setTag(R.id.key_seat_heart_view, binding.seat4HeartView)
        binding.seat4HeartView.visibility = GONE
        //5
        binding.seat5.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat5)
        })
        binding.seat5.addSeatListener(this)
        binding.seat5.setTag(R.id.key_seat_heart_view, binding.seat5HeartView)
        binding.seat5HeartView.visibility = GONE
        //6
        binding.seat6.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat6)
        })
        binding.seat6.addSeatListener(this)
        binding.seat6.setTag(R.id.key_seat_heart_view, binding.seat6HeartView)
        binding.seat6HeartView.visibility = GONE
        binding.seat7.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat7)
        })
        binding.seat7.addSeatListener(this)
        binding.seat7.setTag(R.id.key_seat_heart_view, binding.seat7HeartView)
        binding.seat7HeartView.visibility = GONE
        //8
        binding.seat8.setOnClickListener(DebouncedClickListener {
            onSeatClickListener?.onSeatClick(binding.seat8)
        })
        binding.seat8.addSeatListener(this)
        binding.seat8.setTag(R.id.key_seat_heart_view, binding.seat8HeartView)
        binding.seat8HeartView.visibility = GONE
    }

    /**
     * Empty and Locked both hide the heart. Used shows it only when the seat has a user.
     */
    override fun onSeatStateChanged(seatView: RoomSeatView, newState: RoomSeatView.SeatState) {
        // The safe cast gives null both when no tag was set and when the tag holds another type;
        // both cases are logged and skipped.
        val heartView = seatView.getTag(R.id.key_seat_heart_view) as? RoomSeatHeartView
        if (heartView == null) {
            Logger.w("tag_room", "SeatView has not RoomSeatHeartView: seatIndex=${seatView.seatIndex}, isBossSeat=${seatView.isBossSeat}")
            return
        }
        when (newState) {
            RoomSeatView.SeatState.Empty -> {
                heartView.visibility = GONE
            }
            RoomSeatView.SeatState.Locked -> {
                heartView.visibility = GONE
            }
            RoomSeatView.SeatState.Used -> {
                val seatUser = seatView.seatUser
                if (seatUser != null) {
                    heartView.visibility = VISIBLE
                    // A missing loverVal is shown as 0 rather than leaving the previous seat
                    // user's value.
                    heartView.heartValue = seatUser.loverVal ?: 0
                } else {
                    heartView.visibility = GONE
                    Logger.w(
                        "tag_room",
                        "SeatView data error: seatIndex=${seatView.seatIndex}, isBossSeat=${seatView.isBossSeat}"
                    )
                }
            }
        }
    }

    /**
     * Finds the seat by the user's seatIndex and not by a user id, so the emoji plays on whichever
     * view sits at that index.
     */
    fun playSeatEmoji(roomUser: RoomUser, emoji: SeatEmoji) {
        val seatView = seatViews[roomUser.seatIndex]
        if (seatView == null) {
            Logger.w("tag_room", "playSeatEmoji fail: seatView is null, seatIndex=${roomUser.seatIndex}, emoji=${emoji}")
            return
        }
        Logger.i("tag_room", "playSeatEmoji start: seatIndex=${roomUser.seatIndex}, emoji=${emoji}")
        seatView.playEmoji(emoji)
    }

    /**
     * Chooses an action from the old seat user and the new one. If both are null, the seat is
     * locked or cleared. If only the new user is set, or the user id has changed, occupySeat is
     * called. If only the old user is set, resetSeat is called. If the user id is the same, the
     * seat keeps its user and updateSeatUser is called.
     */
    override fun updateSeat(seatInfo: SeatInfo, user: RoomUser?) {
        val seatView = seatViews[seatInfo.seatIndex]
        if (seatView == null) {
            Logger.w("tag_room", "seatIndex have no RoomSeatView: seatInfo=$seatInfo")
            return
        }
        val seatUserOld = seatView.seatUser
        // update boss seat
        seatView.isBossSeat = seatInfo.isBossSeat()
        // The lock flag is checked only on this branch, so a SeatInfo that is locked but has a
        // user still ends up occupied.
        if (seatUserOld == null && user == null) {
            if (seatInfo.isSeatLocked()) {
                seatView.lockSeat()
            } else {
                seatView.clearSeat()
            }
        } else if (seatUserOld == null && user != null) {
            seatView.occupySeat(user)
        } else if (seatUserOld != null && user == null) {
            seatView.resetSeat()
        } else if (seatUserOld != null && user != null && seatUserOld.userId != user.userId) {
            seatView.occupySeat(user)
        } else if (seatUserOld != null && user != null && seatUserOld.userId == user.userId) {
            seatView.updateSeatUser(user)
            // Forces the mic indicator off right away by sending volume 0. Because the seat is
            // Used and its permission is missing, onRoomSeatVolumeChanged calls
            // updateMicState(false, true).
            if (!user.isAllowSpeak || !user.isAllowMic) {
                onRoomSeatVolumeChanged(seatInfo.seatIndex, 0)
            }
        }
    }

}
