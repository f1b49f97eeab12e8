/*
 * Shows a room member's profile card as a dialog, with avatar, name, badges, interest and hobby
 * tags, and a row of interaction buttons. The companion `show` removes any earlier copy, stores
 * the user and the wanted interactions in the arguments bundle, and adds the fragment
 * synchronously. When the view is created, `initView` reads those arguments and compares them with
 * `RoomManager.currentUser` to decide which buttons and menus appear. Each button dismisses the
 * dialog and then reports to the `listener`. Any `AppLiveEvent` also closes the dialog.
 */
package com.melnolia.channel.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.account.AppViewModel
import app.audio.LiveCore
import app.common.ResourceUtils
import app.events2.AppLiveEvent
import app.image.ImageSize
import app.image.loadImageSimple
import app.live.ui.InteractionType
import app.scope2.viewInflater
import app.user.RoomOperate
import app.user.RoomRole
import app.user.isRole
import com.melnolia.channel.databinding.ChannelLayoutUserInfoDialogBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutUserTagViewBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import room.RoomManager
import room.RoomMenuActions
import app.click.DebouncedClickListener

class RoomUserInfoDialogFragment : AbsBaseDialogFragment() {
    lateinit var binding: ChannelLayoutUserInfoDialogBinding

    interface Listener {
        fun onAt(userInfo: RoomUser)
        fun onMessage(userInfo: RoomUser)
        fun onUnfollow(userInfo: RoomUser)
        fun onFollow(userInfo: RoomUser)
        fun onGiveGift(userInfo: RoomUser)
    }

    /**
     * This is a plain field, not part of the arguments. A fragment rebuilt by the framework starts
     * with it null, and the `?.` calls then skip the callback while still dismissing. Click
     * handlers read it when clicked, so assigning it after `show` returns still takes effect.
     */
    var listener: Listener? = null

    companion object {
        /**
         * Looks the dialog up by its class-name tag, the same tag `show` uses, and removes it only
         * if it is attached. The removal is an ordinary commit, so it runs later rather than at
         * once.
         */
        fun dismissExisting(fragmentManager: FragmentManager) {
            val tag = RoomUserInfoDialogFragment::class.java.name
            val old = fragmentManager.findFragmentByTag(tag)
            if (old is RoomUserInfoDialogFragment && old.isAdded) {
                fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss()
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            userInfo: RoomUser,
            operateList: List<InteractionType> = listOf(
                InteractionType.At,
                InteractionType.Message,
                InteractionType.Follow,
                InteractionType.Gifts
            )
        ): RoomUserInfoDialogFragment {
            // Clearing the old instance first keeps at most one card per fragment manager under
            // this tag.
            dismissExisting(fragmentManager)
            val tag = RoomUserInfoDialogFragment::class.java.name
            val dialog = RoomUserInfoDialogFragment().apply {
                arguments = bundleOf(
                    "userInfo" to userInfo,
                    "operateList" to ArrayList(operateList)
                )
            }
            // `commitNow` adds the dialog before returning, so the caller gets an attached
            // instance.
            fragmentManager.beginTransaction()
                .add(dialog, tag)
                .commitNowAllowingStateLoss()
            return dialog
        }
    }

    /**
     * Re-reads the argument on every access and throws if it is absent, so the fragment has to be
     * built through `show`.
     */
    private val userInfo: RoomUser
        get() {
            return arguments?.getParcelable<RoomUser>("userInfo")
                ?: throw IllegalArgumentException("Required value was null.")
        }

    /**
     * Read once. If the stored value is not an `ArrayList` it becomes empty, and `initView` then
     * hides the whole toolbar.
     */
    private val operateList: List<InteractionType> by lazy {
        val list = arguments?.getSerializable("operateList")
        (list as? ArrayList<InteractionType>) ?: emptyList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelLayoutUserInfoDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Observing with the view lifecycle owner ties the subscription to this view. Every event
        // of this type closes the card, whatever its content.
        LiveEventBus.get(AppLiveEvent::class.java).observe(viewLifecycleOwner) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returns zero to two detached row views: interests first, then hobbies. The caller is
     * responsible for adding them.
     */
    fun buildTagView(
        userInfo: RoomUser,
        contentLayout: LinearLayout
    ): List<View> {
        val views = mutableListOf<View>()

        // Child tags with a null or empty `name` are skipped, and the rest are joined with "、".
        // For interests, the text shown is `tagI18NExt` while the filter checks `name`. For
        // example, names "a", "", "c" display the `tagI18NExt` of the first and third tags as
        // "x、z".
        userInfo.interestTag?.let { tag ->
            var contentStr = ""
            tag.childTagsEx.forEachIndexed { index, s ->
                if (!s.name.isNullOrEmpty()) {
                    if (contentStr.isNotEmpty()) {
                        contentStr += "、"
                    }
                    contentStr += s.tagI18NExt
                }
            }
            // A section whose tags all have empty names produces no row.
            if (contentStr.isNotEmpty()) {
                val inflater = contentLayout.viewInflater
                val itemBinding =
                    LayoutUserTagViewBinding.inflate(inflater, contentLayout, false)
                itemBinding.tvTitle.text = ResourceUtils.getString(R.string.text_user_interest)
                itemBinding.tvContent.text = contentStr
                views.add(itemBinding.root)
            }
        }

        userInfo.hobbyTag?.let { tag ->
            var contentStr = ""
            tag.childTagsEx.forEachIndexed { index, s ->
                if (!s.name.isNullOrEmpty()) {
                    if (contentStr.isNotEmpty()) {
                        contentStr += "、"
                    }
                    contentStr += s.name
                }
            }
            if (contentStr.isNotEmpty()) {
                val inflater = contentLayout.viewInflater
                val itemBinding =
                    LayoutUserTagViewBinding.inflate(inflater, contentLayout, false)
                itemBinding.tvTitle.text = ResourceUtils.getString(R.string.text_user_hobby)
                itemBinding.tvContent.text = contentStr
                views.add(itemBinding.root)
            }
        }

        return views
    }

    fun initView() {
        configStatusBar()

        // A reported navigation bar height of 0 falls back to `dp_24`. This padding replaces
        // window insets, which `configStatusBar` turns off with `fitsSystemWindows(false)`.
        val navBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        val paddingHeight =
            if (navBarHeight == 0) ResourceUtils.getDimensionPixelSize(com.melnolia.channel.R.dimen.dp_24) else navBarHeight
        binding.contentLayout.setPadding(0, 0, 0, paddingHeight)

        val currentUser = RoomManager.currentUser
        // A viewer with no current user is treated as a common user in the role checks below.
        val currentRole = currentUser?.role ?: RoomRole.CommonUser

        // The management menu is only offered to admins and above looking at another user.
        if (currentUser == null || currentUser.userId == userInfo.userId || !currentUser.role.isRole(
                RoomRole.Admin
            )
        ) {
            binding.ivMore.visibility = View.GONE
            binding.ivMore.setOnClickListener(null)
        } else {
            binding.ivMore.visibility = View.VISIBLE
            binding.ivMore.setOnClickListener(DebouncedClickListener { view ->
                RoomMenuActions.showOnlineListOperateList(
                    activity,
                    userInfo,
                    view,
                    listOf(RoomOperate.CheckInfo)
                )
            })
        }

        binding.ivClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        binding.ivHeader.loadImageSimple(
            url = userInfo.avatarUrl,
            placeholder = R.drawable.icon_placeholder,
            size = ImageSize.M

        )

        binding.tvName.text = userInfo.nickName
        val appConfig = AppViewModel.config
        // If the app config is null, `isOfficial` compares `userId` against null.
        binding.userSpecialEffectsView.setUserInfo(
            accountId = userInfo.accountId,
            specialEffects = userInfo.specialEffects,
            forceShowID = true,
            gender = userInfo.genderEx,
            age = userInfo.age,
            isOfficial = userInfo.userId == appConfig?.customerServiceUserId
        )

        // Rows are appended to `llTags`. The container is hidden when no rows are built.
        val contentViews = buildTagView(userInfo, binding.llTags)
        binding.llTags.visibility = if (contentViews.isNotEmpty()) View.VISIBLE else View.GONE
        contentViews.forEach { view ->
            binding.llTags.addView(view)
        }

        // Nobody interacts with themselves; two common users can't message or follow each other here.
        val operates: MutableList<InteractionType> = operateList.toMutableList()
        // Example: a common user viewing another common user with the default list keeps only At
        // and Gifts.
        if (currentUser != null && currentUser.userId == userInfo.userId) {
            operates.remove(InteractionType.At)
            operates.remove(InteractionType.Message)
            operates.remove(InteractionType.Follow)
            operates.remove(InteractionType.Gifts)
        } else if (currentRole == RoomRole.CommonUser && userInfo.role == RoomRole.CommonUser) {
            operates.remove(InteractionType.Message)
            operates.remove(InteractionType.Follow)
        }

        // The divider and the toolbar disappear together when nothing is left to offer.
        binding.divider.visibility = if (operates.isNotEmpty()) View.VISIBLE else View.GONE
        binding.llToolbar.visibility = if (operates.isNotEmpty()) View.VISIBLE else View.GONE

        binding.tvAt.visibility = if (operates.contains(InteractionType.At)) View.VISIBLE else View.GONE
        binding.tvPrivateMessage.visibility =
            if (operates.contains(InteractionType.Message)) View.VISIBLE else View.GONE
        binding.tvFollow.visibility =
            if (operates.contains(InteractionType.Follow)) View.VISIBLE else View.GONE
        binding.tvGiveGift.visibility =
            if (operates.contains(InteractionType.Gifts)) View.VISIBLE else View.GONE

        // Label and color reflect the `isFollow` snapshot taken when the dialog opened. They are
        // not updated after a click, because every click closes the dialog.
        if (binding.tvFollow.visibility == View.VISIBLE) {
            val followColor = if (userInfo.isFollow) ResourceUtils.getColor(R.color.text4) else ResourceUtils.getColor(R.color.white)
            val followText = if (userInfo.isFollow) ResourceUtils.getString(R.string.followed) else ResourceUtils.getString(R.string.follow)
            binding.tvFollow.setTextColor(followColor)
            binding.tvFollow.text = followText

            // A followed user can only be unfollowed by a viewer whose role is at least
            // CommonAnchor; for others no click listener is set here.
            if (userInfo.isFollow) {
                if (currentRole.isRole(RoomRole.CommonAnchor)) {
                    binding.tvFollow.setOnClickListener(DebouncedClickListener {
                        dismissAllowingStateLoss()
                        listener?.onUnfollow(userInfo)
                    })
                }
            } else {
                binding.tvFollow.setOnClickListener(DebouncedClickListener {
                    dismissAllowingStateLoss()
                    listener?.onFollow(userInfo)
                })
            }
        }

        // The At, Message and Gift listeners are attached without checking visibility. Hidden
        // views cannot receive clicks, so only the shown buttons act.
        binding.tvAt.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            listener?.onAt(userInfo)
        })

        binding.tvPrivateMessage.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            listener?.onMessage(userInfo)
        })

        binding.tvGiveGift.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            listener?.onGiveGift(userInfo)
        })

        // Tapping the avatar closes the card and opens the full profile by `userId`.
        binding.ivHeader.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
            LiveCore.openPersonProfile(userInfo.userId)
        })
    }

    /**
     * Makes the status and navigation bars transparent and full screen. Light status text and dark
     * navigation icons are chosen to contrast with the card.
     */
    fun configStatusBar() {
        val immersionBar = ImmersionBar.with(this)
            .statusBarColorInt(Color.TRANSPARENT)
            .statusBarDarkFont(false)
            .navigationBarColorInt(Color.TRANSPARENT)
            .navigationBarDarkIcon(true)
            .fullScreen(true)
            .fitsSystemWindows(false)
        immersionBar.init()
    }
}
