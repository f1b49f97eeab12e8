/*
 * Shows another user's live-room profile as a bottom-anchored dialog: avatar, name, ID, tag lines,
 * the host's gift-wall and fan-club badges, and buttons to at, message, follow or block. Callers
 * open it either with a loaded UserInfo through showDialog, or through showDialogById, which first
 * fetches the user's room details and shows a toast if that fails. All inputs travel in the
 * arguments Bundle and are read back through getters, so a recreated fragment still finds them.
 * onViewCreated binds every view; each action button dismisses the dialog and then calls the
 * matching listener property that the caller assigned. The gift-wall and fan-club badges instead
 * hand the user to activity-scoped view models.
 */
package com.melnolia.mate.live.dialog

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.account.AppViewModel
import app.account.LiveRole
import app.account.UserManager
import app.audio.LiveCore
import app.common.ResourceUtils
import app.ext.isMainThread
import app.live.ui.InteractionType
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.viewInflater
import app.scope2.setOnThrottledClickListener
import app.scope2.setHeight
import app.toast.ToastHelper
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutLiveUserInfoDialogFragmentBinding
import com.melnolia.mate.live.databinding.LayoutUserTagViewBinding
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.gyf.immersionbar.ImmersionBar
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LiveUserInfoDialogFragment : DialogFragment() {
    companion object {
        /**
         * Keys for the arguments Bundle. showDialog writes them and the getters below read them,
         * so a renamed key must change in both places.
         */
        private const val EXTRA_USER_INFO = "key_user_info"
        private const val EXTRA_WITH_DIMMING = "withDimming"
        private const val EXTRA_OPERATE_LIST = "operateList"
        private const val EXTRA_HOST_USER_ID = "hostUserId"

        /**
         * Created on first use and shared by every instance, because it lives in the companion
         * object.
         */
        private val apiService by lazy { ApiClient.getService(LiveRoomApi::class.java) }

        /**
         * Dismisses only the first instance found in this manager. It allows state loss, so it
         * does not throw after onSaveInstanceState.
         */
        fun dismissExisting(fragmentManager: FragmentManager) {
            (fragmentManager.fragments.firstOrNull { it is LiveUserInfoDialogFragment }
                    as? LiveUserInfoDialogFragment)?.dismissAllowingStateLoss()
        }

        /**
         * All four actions are offered by default, but bindUserDetails may still drop some
         * depending on who is viewing whom. The fragment is returned so the caller can assign
         * listeners before it is bound.
         */
        fun showDialog(
                fragmentManager: FragmentManager,
                userInfo: UserInfo,
                hostUserId: String? = null,
                operateList: List<InteractionType> = listOf(
                        InteractionType.At,
                        InteractionType.Message,
                        InteractionType.Follow,
                        InteractionType.Block,
                ),
                withDimming: Boolean = false,
                isCancelable: Boolean = true,
        ): LiveUserInfoDialogFragment {
            val dialog = LiveUserInfoDialogFragment().apply {
                // The list is copied into an ArrayList so it goes into the Bundle as a
                // Serializable, which is the type the operateList getter reads back.
                arguments = bundleOf(
                        EXTRA_USER_INFO to userInfo,
                        EXTRA_WITH_DIMMING to withDimming,
                        EXTRA_OPERATE_LIST to ArrayList(operateList),
                        EXTRA_HOST_USER_ID to hostUserId,
                )
                // The fragment flag is copied onto the dialog in onStart, where it also controls
                // cancelling by an outside touch.
                this.isCancelable = isCancelable
            }
            // Added with the class name as tag. commitAllowingStateLoss lets this run after state
            // was saved, for example when the fetch in showDialogById finishes late.
            fragmentManager.beginTransaction().add(dialog, LiveUserInfoDialogFragment::class.java.name)
                    .commitAllowingStateLoss()
            return dialog
        }

        fun showDialogById(
                scope: CoroutineScope,
                fragmentManager: FragmentManager,
                userId: String,
                hostUserId: String? = null,
                operateList: List<InteractionType> = listOf(
                        InteractionType.At,
                        InteractionType.Message,
                        InteractionType.Follow,
                        InteractionType.Block,
                ),
                withDimming: Boolean = false,
                isCancelable: Boolean = true,
        ) {
            // The request runs in the caller's scope, so cancelling that scope also stops the
            // dialog from being shown.
            scope.launch {
                // A thrown request leaves repo null and keeps the exception, so the failure branch
                // can build its message from either the response or the exception.
                var error: Exception? = null
                val repo: Repo<UserInfo>? = try {
                    apiService.getUserDetailInRoom(mapOf("userId" to userId))
                } catch (e: Exception) {
                    error = e
                    null
                }
                val data = repo?.data
                // Both a thrown call and a reply without data fall through to the error branch.
                if (data != null) {
                    showDialog(fragmentManager, data, hostUserId, operateList, withDimming, isCancelable)
                } else {
                    // Both helpers get the possibly null response; the message helper also gets
                    // the caught exception, and its result is logged and toasted.
                    val code = getErrorCode(repo)
                    val message = getErrorMessage(repo, error)
                    Logger.error("tag", "showUserDetailRoom fail: code=$code, message=$message")
                    ToastHelper.showShortToast(message)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var viewBinding: LayoutLiveUserInfoDialogFragmentBinding

    /**
     * Host-supplied callbacks, each run only after the dialog has been dismissed. They are plain
     * fields and are not kept in the Bundle, so a fragment recreated by the system starts with
     * them null.
     */
    var onAtListener: ((UserInfo) -> Unit)? = null
    var onBlockListener: ((UserInfo) -> Unit)? = null
    var onFollowListener: ((UserInfo) -> Unit)? = null
    var onUnfollowListener: ((UserInfo) -> Unit)? = null
    var onMessageListener: ((UserInfo) -> Unit)? = null
    /**
     * Invoked from onDestroyView, so it fires whenever the view is torn down and not only on a
     * user dismissal.
     */
    var onDismissListener: (() -> Unit)? = null

    /**
     * Activity-scoped, so values written here outlive the dialog and are shared with other
     * fragments of the same activity.
     */
    private val giftWallViewModel: GiftWallViewModel by activityViewModels()
    private val fansClubViewModel: FansClubViewModel by activityViewModels()
    @Suppress("UNCHECKED_CAST")
    private val operateList: List<InteractionType> by lazy {
        arguments?.getSerializable(EXTRA_OPERATE_LIST) as? ArrayList<InteractionType> ?: emptyList()
    }
    private val hostUserId get() = arguments?.getString(EXTRA_HOST_USER_ID)
    /**
     * Throws when no user is signed in.
     */
    private val currentUser get() = requireNotNull(UserManager.userInfo)
    /**
     * Parsed from the arguments on every read; throws if the argument is absent.
     */
    private val userInfo: UserInfo get() = requireNotNull(arguments?.getParcelable<UserInfo>(EXTRA_USER_INFO))
    private val isWithDimming: Boolean get() = arguments?.getBoolean(EXTRA_WITH_DIMMING) ?: false

    override fun getTheme(): Int {
        // The theme only decides whether the background behind the dialog is dimmed.
        return if (isWithDimming) R.style.CommonDialog else R.style.CommonDialogWithoutDim
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observer is registered only when the context has a lifecycle, as an activity does.
        if (context is LifecycleOwner) {
            // Closes the dialog when the hosting activity is destroyed. The observer removes
            // itself first so it acts once, and it is also removed when the dialog detaches.
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        dismissAllowingStateLoss()
                    }
                }
            }
            context.lifecycle.addObserver(observer)
            // Kept so onDetach can unregister the observer; otherwise the activity's lifecycle
            // would still reference this fragment after it detaches.
            removeHostObserver = { context.lifecycle.removeObserver(observer) }
        }
    }

    private var removeHostObserver: (() -> Unit)? = null

    /**
     * Runs the stored removal once and clears it, so a later attach registers a fresh observer.
     */
    override fun onDetach() {
        removeHostObserver?.invoke()
        removeHostObserver = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = LayoutLiveUserInfoDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        onDismissListener?.invoke()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Copies the fragment's cancelable flag to the dialog and makes outside touches follow the
        // same flag.
        dialog?.run {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.run {
            window?.run {
                setWindowAnimations(R.style.DialogWindowAnimation)
                // A full-width window with content height, pinned to the bottom edge so the dialog
                // sits like a bottom sheet.
                attributes = attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.BOTTOM
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both binders read the user from the arguments. bindUserView also fills the tag
        // container, which is only appended to.
        bindUserView(userInfo)
        bindHostSection()
    }

    // Parent tag 19 is shown as the user's interests; the children of all other tags are shown as hobbies.
    private fun buildTagViews(
            userInfo: UserInfo,
            parent: LinearLayout,
    ): List<View> {
        // listOfNotNull drops a section with no text, so zero, one or two views come back,
        // interests first.
        return listOfNotNull(
                userInfo.mateTagEx.firstOrNull { it.id == 19L }?.run {
                    val views = childTagsEx
                    var tagString = ""
                    // Non-empty names are joined with "、": children named "a", "" and "b" give
                    // "a、b".
                    views.forEachIndexed { index, item ->
                        if (!item.name.isNullOrEmpty()) {
                            if (tagString.isNotEmpty()) {
                                tagString += "、"
                            }
                            tagString += item.name
                        }
                    }
                    if (tagString.isNotEmpty()) {
                        LayoutUserTagViewBinding.inflate(parent.viewInflater, parent, false).apply {
                            tvTitle.text = ResourceUtils.getString(R.string.text_user_interest)
                            tvContent.text = tagString
                        }.root
                    } else {
                        null
                    }
                },
                mutableListOf<ChildTag>().apply {
                    userInfo.mateTagEx.forEach {
                        if (it.id != 19L) {
                            addAll(it.childTagsEx)
                        }
                    }
                }.run {
                    var tagString = ""
                    forEachIndexed { index, item ->
                        if (!item.name.isNullOrEmpty()) {
                            if (tagString.isNotEmpty()) {
                                tagString += "、"
                            }
                            // Whether an item counts is decided by its name, but the text appended
                            // is its tagI18NExt value.
                            tagString += item.tagI18NExt
                        }
                    }
                    if (tagString.isNotEmpty()) {
                        LayoutUserTagViewBinding.inflate(parent.viewInflater, parent, false).apply {
                            tvTitle.text = ResourceUtils.getString(R.string.text_user_hobby)
                            tvContent.text = tagString
                        }.root
                    } else {
                        null
                    }
                },
        )
    }

    /**
     * Transparent status and navigation bars with full-screen layout; status bar text is light and
     * navigation icons are dark.
     */
    private fun setupImmersiveStatusBar() {
        ImmersionBar.with(this).run {
            statusBarColorInt(0)
            statusBarDarkFont(false)
            navigationBarColorInt(0)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }
    }

    private fun bindUserView(userInfo: UserInfo) {
        setupImmersiveStatusBar()
        // The spacer takes the navigation bar height; when that reports 0 it falls back to dp_24.
        viewBinding.navigationBar.setHeight(ImmersionBar.getNavigationBarHeight(requireActivity())
                .takeIf { it != 0 } ?: ResourceUtils.getDimensionPixelSize(R.dimen.dp_24))
        viewBinding.flClose.setOnClickListener(DebouncedClickListener { dismissAllowingStateLoss() })
        // Dismisses first and then opens the full profile by user ID.
        viewBinding.ivHeader.setOnThrottledClickListener {
            dismissAllowingStateLoss()
            LiveCore.openPersonProfile(userInfo.userIdEx)
        }
        // bindFollowButton sets its own click handling, which depends on follow state and on who
        // is viewing.
        bindUserDetails(userInfo)
        bindBlockButton(userInfo)
        bindFollowButton(userInfo)
        // These three are wired whatever the state; whether they can be tapped depends on the
        // visibility set in bindUserDetails.
        viewBinding.tvAt.setOnClickListener { onAtClick(userInfo, it) }
        viewBinding.tvBlock.setOnClickListener { onBlockClick(userInfo, it) }
        viewBinding.tvChat.setOnClickListener { onMessageClick(userInfo, it) }
    }

    private fun bindUserDetails(userInfo: UserInfo) {
        viewBinding.ivHeader.loadImageSimple(
                url = userInfo.avatarUrl,
                placeholder = R.drawable.icon_placeholder,
        )
        viewBinding.tvName.text = userInfo.nickNameEx
        viewBinding.tvUserId.text = ResourceUtils.getString(R.string.text_user_id, userInfo.accountId)
        // Uses the fragment's userInfo getter rather than the parameter; both come from the same
        // argument. Official means the user ID matches the configured customer-service ID.
        viewBinding.userSpecialEffectsView.setUserInfo(
                accountId = this.userInfo.accountId,
                specialEffects = this.userInfo.selfSpecialEffectsVO,
                forceShowID = true,
                gender = this.userInfo.genderEx,
                age = this.userInfo.age,
                isOfficial = this.userInfo.userId == AppViewModel.config?.customerServiceUserId,
                ivGuardianEnabled = true,
        )
        buildTagViews(userInfo, viewBinding.llTags).let {
            // The container is hidden when neither tag section has text.
            viewBinding.llTags.isVisible = it.isNotEmpty()
            it.forEach { view -> viewBinding.llTags.addView(view) }
        }
        // Viewing yourself removes all four actions. When a host is known and neither viewer nor
        // target is that host, only At can remain. Example: host H, viewer A, target B leaves At
        // alone; viewer H or target H keeps the list unchanged.
        operateList.toMutableList().also { list ->
            if (currentUser.userId == userInfo.userId) {
                list.remove(InteractionType.At)
                list.remove(InteractionType.Message)
                list.remove(InteractionType.Follow)
                list.remove(InteractionType.Block)
            } else if (hostUserId != null && currentUser.userId != hostUserId && userInfo.userId != hostUserId) {
                list.remove(InteractionType.Message)
                list.remove(InteractionType.Follow)
                list.remove(InteractionType.Block)
            }
        }.also { list ->
            viewBinding.line.isVisible = list.isNotEmpty()
            viewBinding.llOperate.isVisible = list.isNotEmpty()
            viewBinding.tvAt.isVisible = list.contains(InteractionType.At)
            viewBinding.tvChat.isVisible = list.contains(InteractionType.Message)
            viewBinding.tvFollow.isVisible = list.contains(InteractionType.Follow)
            viewBinding.tvBlock.isVisible = list.contains(InteractionType.Block)
        }
    }

    private fun bindBlockButton(userInfo: UserInfo) {
        // A null haveBlack counts as not blocked.
        viewBinding.tvBlock.text = if (userInfo.haveBlack == true) {
            getString(R.string.btn_remove_blacklist)
        } else {
            getString(R.string.text_block_action)
        }
    }

    /**
     * A followed user gets the grey "followed" label, and only the host viewer gets an unfollow
     * click. An unfollowed user gets the white "follow" label, and any viewer can follow.
     */
    private fun bindFollowButton(userInfo: UserInfo) {
        viewBinding.tvFollow.run {
            val textColor = if (userInfo.isFollow) {
                ResourceUtils.getColor(R.color.text4)
            } else {
                ResourceUtils.getColor(R.color.white)
            }
            val text = if (userInfo.isFollow) {
                ResourceUtils.getString(R.string.followed)
            } else {
                ResourceUtils.getString(R.string.follow)
            }
            setTextColor(textColor)
            this.text = text
            if (userInfo.isFollow) {
                if (currentUser.userId == hostUserId) {
                    setOnClickListener { onUnfollowClick(userInfo, it) }
                }
            } else {
                setOnClickListener { onFollowClick(userInfo, it) }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindHostSection() {
        // The gift-wall badge appears only when the user's type equals the host role value.
        if (userInfo.userType != LiveRole.Host.value) {
            viewBinding.hostGiftTag.isVisible = false
        } else {
            viewBinding.hostGiftTag.isVisible = true
            // Shows lit count over total count from the user's gift-wall info, for example "3/10".
            viewBinding.tvTagDes.text = "" +
                    "${userInfo.selfSpecialEffectsVO?.giftWallInfo?.litCount}" +
                    "/" +
                    "${userInfo.selfSpecialEffectsVO?.giftWallInfo?.totalCount}"
            // Hands the user to the gift-wall view model, with setValue on the main thread and
            // postValue elsewhere, and then closes the dialog.
            viewBinding.hostGiftTag.setOnClickListener(DebouncedClickListener {
                val liveData: UnPeekLiveData<UserInfo> = giftWallViewModel.userInfoLiveData
                // The live data must already hold a value before it is replaced.
                if (isMainThread()) {
                    liveData.value
                            ?: throw NullPointerException("LiveData<${UserInfo::class.java}> not contain value.")
                    liveData.setValue(userInfo)
                } else {
                    liveData.value
                            ?: throw NullPointerException("LiveData<${UserInfo::class.java}> not contain value.")
                    liveData.postValue(userInfo)
                }
                dismissAllowingStateLoss()
            })
        }
        // The fan badge shows only when fan-club info exists; a missing name shows as empty and a
        // missing count as 0.
        userInfo.selfSpecialEffectsVO?.fanClubInfo.also {
            viewBinding.hostFansTag.isVisible = it != null
            if (it != null) {
                viewBinding.tvFansTitle.text = it.name ?: ""
                viewBinding.tvFansDes.text = "" + (it.memberCount ?: 0)
                viewBinding.hostFansTag.setOnThrottledClickListener {
                    // postValue delivers asynchronously, so observers get the user after this
                    // dialog has begun dismissing.
                    fansClubViewModel.userLiveData.postValue(userInfo)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Each click handler dismisses first and then calls its listener, so the callback runs while
     * the dialog is already closing; a null listener leaves only the dismissal.
     */
    private fun onAtClick(targetUserInfo: UserInfo, view: View) {
        dismissAllowingStateLoss()
        onAtListener?.invoke(targetUserInfo)
    }

    private fun onBlockClick(targetUserInfo: UserInfo, view: View) {
        dismissAllowingStateLoss()
        onBlockListener?.invoke(targetUserInfo)
    }

    private fun onMessageClick(targetUserInfo: UserInfo, view: View) {
        dismissAllowingStateLoss()
        onMessageListener?.invoke(targetUserInfo)
    }

    private fun onUnfollowClick(targetUserInfo: UserInfo, view: View) {
        dismissAllowingStateLoss()
        onUnfollowListener?.invoke(targetUserInfo)
    }

    private fun onFollowClick(targetUserInfo: UserInfo, view: View) {
        dismissAllowingStateLoss()
        onFollowListener?.invoke(targetUserInfo)
    }
}
