/*
 * Shows one gift's wall page: progress toward the gift's finish count, the list of givers, and
 * buttons that queue gifts through the activity-scoped GiftViewModel. The first data comes from
 * the arguments Bundle written by show: onViewCreated reads it and refreshUi renders it. Later
 * resumes, and each true value from LiveCore.videoEnabledData, refetch through
 * GiftWallViewModel.fetchGiftItem and render again. refreshUi picks the noble-unlock state or the
 * normal state, and the normal state offers a light, crown or rank-1 view based on the
 * dataInfo.currentUser entry. The crown action asks the server through getStepTopGifts, then
 * either queues the gift at once or opens a confirm dialog.
 */
package com.melnolia.mate.chat.gift

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.image.loadImage
import app.listener.Dismissible
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.scope2.viewLifecycleScope
import app.click.DebouncedClickListener
import app.account.UserManager
import unnamed.GrayscaleTransformation
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.LayoutGiftWallItemFragmentBinding
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.chat.vm.GiftWallViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.wish.fragment.CustomAnimationFragment
import com.melnolia.mate.live.wish.model.GiftWallDataInfo
import kotlinx.coroutines.launch

class GiftWallItemFragment : CustomAnimationFragment(), Dismissible {

    /**
     * Assigned in onCreateView, so getContentView and refreshUi must only run once the view
     * exists.
     */
    private lateinit var binding: LayoutGiftWallItemFragmentBinding

    private val giftViewModel: GiftViewModel by activityViewModels()

    private val giftWallViewModel: GiftWallViewModel by activityViewModels()

    /**
     * Lets onResume skip the fetch on the first resume, since onViewCreated has already rendered
     * the arguments by then.
     */
    private var isFirstResume = true

    /**
     * Compared in bindNormalState with the wall's user and the logged-in user to decide whether
     * any action buttons appear, and passed as masterNumber to the noble page.
     */
    private val hostId: String? get() = arguments?.getString("hostId")

    /**
     * requireNotNull throws IllegalArgumentException when no user is logged in; it is read by
     * refreshUi for noble gifts and by bindNormalState.
     */
    private val currentUser: UserInfo get() = requireNotNull(UserManager.userInfo)

    /**
     * The user passed to show; sent as chatNumber in toTop and compared with hostId.
     */
    private val userInfo: UserInfo? get() = arguments?.getParcelable("key_user_info")

    /**
     * Replaced by a new instance on every refreshUi call.
     */
    private var adapter: GiftWallUserListAdapter? = null

    companion object {
        /**
         * The Bundle keys here must match the ones read by hostId, userInfo and onViewCreated.
         * commitAllowingStateLoss lets the add go through after the activity saved its state, but
         * then the transaction is not kept if that state is restored.
         */
        fun show(
            fragmentManager: FragmentManager,
            id: Int,
            data: GiftWallDataInfo?,
            userInfo: UserInfo?,
            hostId: String?
        ) {
            val fragment = GiftWallItemFragment()
            val args = bundleOf(
                "giftWallGiftData" to data,
                "key_user_info" to userInfo,
                "hostId" to hostId
            )
            fragment.arguments = args
            fragmentManager.beginTransaction()
                .add(id, fragment, GiftWallItemFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Seeded from the arguments, then replaced whole by each fetchGiftItem result.
     */
    private var dataInfo: GiftWallDataInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutGiftWallItemFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The first resume is already covered by the arguments passed in
        if (!isFirstResume) {
            loadGiftData()
        }
        isFirstResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataInfo = arguments?.getParcelable("giftWallGiftData")
        refreshUi()

        // Bound to viewLifecycleOwner, so it stops with the view. LiveData also passes its current
        // value when the observer becomes active, so a value that is already true triggers a fetch
        // right away.
        LiveCore.videoEnabledData.observe(viewLifecycleOwner) {
            if (it == true) {
                loadGiftData()
            }
        }
    }

    /**
     * Hands the base class the content container instead of the whole root.
     */
    override fun getContentView(): View {
        return binding.clContent
    }

    /**
     * Created on first use, which is the first toTop call.
     */
    private val apiService: LiveRoomApi by lazy {
        ApiClient.getService(LiveRoomApi::class.java)
    }

    private fun loadGiftData() {
        viewLifecycleScope.launch {
            // Without a gift id nothing is fetched. The callback overwrites dataInfo before
            // redrawing, so every field shown comes from the new result.
            val giftId = dataInfo?.giftInfo?.giftId ?: return@launch
            giftWallViewModel.fetchGiftItem(giftId.toLong()) { giftInfos ->
                dataInfo = giftInfos
                refreshUi()
            }
        }
    }

    private fun toTop() {
        viewLifecycleScope.launch {
            val p = mapOf(
                "giftId" to dataInfo?.giftInfo?.giftId.toString(),
                "giftCount" to dataInfo?.currentUser?.needCountToTop.toString(),
                "chatNumber" to (userInfo?.userId ?: "")
            )

            // When isSuccess is false nothing happens, with no message and no retry.
            val repo = apiService.getStepTopGifts(p)
            if (repo.isSuccess) {
                val data = repo.data ?: return@launch

                // No extra gifts needed: send the missing count right away
                if (data.needMore == false) {
                    val giftId = dataInfo?.giftInfo?.giftId?.toLong() ?: return@launch
                    val gift = Gift(
                        giftId,
                        iconUrl = dataInfo?.giftInfo?.iconUrl,
                        effects = dataInfo?.giftInfo?.effects,
                        mp4Url = dataInfo?.giftInfo?.mp4Url
                    )
                    // The !! throws if needCountToTop is null, so this branch relies on the server
                    // always filling it in.
                    giftViewModel.queueSendGift(
                        gift = gift,
                        count = dataInfo?.currentUser?.needCountToTop!!
                    )
                } else {
                    // The dialog is added to this fragment's childFragmentManager inside
                    // fl_fragment_container. Its title and its commit use the server's
                    // data.giftCount, not needCountToTop.
                    GiftWallTopDialogFragment.show(
                        fragmentManager = childFragmentManager,
                        containerId = R.id.fl_fragment_container,
                        title = ResourceUtils.getString(
                            R.string.text_title_gifts,
                            data.giftCount,
                            dataInfo?.giftInfo?.giftName
                        ),
                        subTitle = "(${dataInfo?.giftInfo?.diamondsPrice}${ResourceUtils.getString(
                            R.string.text_diamonds
                        )})",
                        onCommit = {
                            val giftId =
                                dataInfo?.giftInfo?.giftId?.toLong() ?: return@show
                            val gift = Gift(
                                giftId,
                                iconUrl = dataInfo?.giftInfo?.iconUrl,
                                effects = dataInfo?.giftInfo?.effects,
                                mp4Url = dataInfo?.giftInfo?.mp4Url
                            )

                            giftViewModel.queueSendGift(
                                gift = gift,
                                count = data.giftCount.toInt()
                            )
                        }
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUi() {
        binding.apply {
            val dataInfo = dataInfo
            // Example: count 3 with finishCount 5 loads a grayscale icon; 5 with 5 loads full
            // colour. When both are null, 0 >= 0 also gives colour.
            val alreadyCount = dataInfo?.count ?: 0
            val needCount = dataInfo?.finishCount ?: 0
            if (alreadyCount >= needCount) {
                ivGift.loadImageSimple(dataInfo?.giftInfo?.iconUrl, size = ImageSize.M)
            } else {
                ivGift.loadImage(
                    dataInfo?.giftInfo?.iconUrl, transformation = GrayscaleTransformation(),
                    type = ImageSize.M
                )
            }

            // The string resource holds HTML markup, so it is parsed rather than set as plain
            // text.
            tvProgress.text = HtmlCompat.fromHtml(
                ResourceUtils.getString(
                    R.string.text_giftwall_progress,
                    alreadyCount, needCount
                ).toString(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            // A fresh adapter and layout manager on each refresh means the list is rebuilt from
            // scratch, not diffed.
            adapter = GiftWallUserListAdapter()

            rv.adapter = adapter
            rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // A missing or empty list shows the empty text.
            if (dataInfo?.list.isNullOrEmpty()) {
                // isInvisible keeps the list's layout space, while tvEmpty takes its place
                // visually.
                rv.isInvisible = true
                tvEmpty.visibility = View.VISIBLE
            } else {
                rv.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                // Null entries are dropped before binding. The gift icon goes along so each row
                // can show it.
                adapter?.setData(dataInfo?.list!!.filterNotNull().toMutableList(), dataInfo?.giftInfo?.iconUrl)
            }

            ivBack.setOnClickListener(
                DebouncedClickListener {
                    dismiss()
                }
            )

            tvGiftName.text = dataInfo?.giftInfo?.giftName

            tvGiftPrice.text =
                "${dataInfo?.giftInfo?.diamondsPrice} ${ResourceUtils.getString(R.string.text_diamonds)}"

            tvNickname.text =
                dataInfo?.currentUser?.user?.nickName

            val avatarUrl = dataInfo?.currentUser?.user?.avatarUrl
            ivHeader.loadImageSimple(avatarUrl, size = ImageSize.M, isCircle = true)

            // giftType 1 marks a noble gift; only a viewer who is not noble gets the unlock state,
            // and everyone else gets the normal state.
            val noble = dataInfo?.giftInfo?.giftType == 1
            if (!noble) {
                bindNormalState(binding)
            } else {
                if (currentUser.isNoble) {
                    bindNormalState(binding)
                } else {
                    bindNobleState(binding)
                }
            }
        }
    }

    private fun bindNormalState(binding: LayoutGiftWallItemFragmentBinding) {
        binding.apply {
            val dataInfo = this@GiftWallItemFragment.dataInfo
            // Without an entry for the viewer the bottom bar is hidden and no listeners are
            // attached.
            if (dataInfo?.currentUser == null) {
                rlBottom.isGone = true
                return
            }
            tvBtn.text = ResourceUtils.getString(R.string.text_give_gift)

            val usedId: String? = dataInfo?.currentUser?.user?.userId
            // The first list entry counts as the wall's top giver. With an empty list owerId is
            // null, so a viewer with a userId counts as not the top giver.
            val owerId: String? = dataInfo?.list?.firstOrNull()?.user?.userId
            val isNotOwer =
                usedId != owerId
            val canLit = dataInfo?.currentUser?.needLit ?: false
            val needCountToTop = dataInfo?.currentUser?.needCountToTop ?: 0

            val needLiteCount = dataInfo?.currentUser?.needCountToLit ?: 0

            // Actions are only offered when viewing someone else's wall in this host's room
            if (hostId != userInfo?.userId || hostId == currentUser.userId) {
                // Example: hostId "A", wall user "A", logged-in "B" shows actions. Wall user "C",
                // or logged-in "A", hides them all.
                sfBtnGift.isInvisible = true
                sfBtn.isGone = true
                rlBottom.isGone = true
                topItem.root.isGone = true
                return
            }

            // Everything is shown first, and each branch below then hides what it does not use.
            sfBtnGift.isVisible = true
            sfBtn.isVisible = true
            rlBottom.isVisible = true
            topItem.root.isVisible = true

            // Lighting takes priority: when needLit is true the crown path is never offered, even
            // to someone who is not the top giver.
            if (canLit) {
                rlBottom.isVisible = true
                topItem.root.isGone = true
                tvBtnGift.text = ResourceUtils.getString(R.string.text_one_click_light)
                tvNeed.text = HtmlCompat.fromHtml(
                    ResourceUtils.getString(
                        R.string.text_light_need,
                        needLiteCount
                    ).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                sfBtnGift.setOnClickListener(DebouncedClickListener {
                    sendGiftWithCount()
                })

            } else {
                // A viewer who is not the top giver gets the crown button, which asks the server
                // how many gifts are still needed.
                if (isNotOwer) {
                    rlBottom.isVisible = true
                    topItem.root.isGone = true
                    tvBtnGift.text = ResourceUtils.getString(R.string.text_one_click_crown)
                    sfBtnGift.setOnClickListener(DebouncedClickListener {
                        toTop()
                    })
                    tvNeed.text = HtmlCompat.fromHtml(
                        ResourceUtils.getString(
                            R.string.text_crown_need,
                            needCountToTop
                        ).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    // The viewer is already top, so instead of a button the rank-1 row shows their
                    // avatar, name and gift count.
                    rlBottom.isGone = true
                    topItem.root.isVisible = true
                    binding.topItem.apply {
                        val user = dataInfo?.currentUser?.user
                        root.setBackgroundColor(
                            ResourceUtils.getColor(R.color.color_2F1182)
                        )
                        tvRank.text = "1"
                        ivTopHeader.visibility = View.VISIBLE
                        ivCrow.isVisible = true
                        ivHeader.loadImageSimple(user?.avatarUrl, size = ImageSize.M, isCircle = true)
                        ivTop.isVisible = true
                        tvNickName.text = user?.nickName
                        tvGiftCount.text = dataInfo?.currentUser?.count?.toString()
                        ivGift.loadImageSimple(dataInfo?.giftInfo?.iconUrl, size = ImageSize.M)
                    }
                }
            }

            // In every normal-state branch that gets this far, sfBtn sends a single gift.
            sfBtn.setOnClickListener(DebouncedClickListener {
                sendGift()
            })
        }
    }

    /**
     * Only texts and listeners change here; view visibility stays as the layout or an earlier bind
     * left it. Both buttons open the noble detail route with hostId.
     */
    private fun bindNobleState(binding: LayoutGiftWallItemFragmentBinding) {
        binding.apply {
            tvBtn.text = ResourceUtils.getString(R.string.btn_unlock_noble)

            tvBtnGift.text = ResourceUtils.getString(R.string.btn_unlock_noble)

            sfBtn.setOnClickListener(
                DebouncedClickListener {
                    ARouter.getInstance()
                        .build("/live/nobleDetail")
                        .withString("scene", "0")
                        .withString("masterNumber", hostId)
                        .navigation()
                }
            )

            tvBtnGift.setOnClickListener(
                DebouncedClickListener {
                    ARouter.getInstance()
                        .build("/live/nobleDetail")
                        .withString("scene", "0")
                        .withString("masterNumber", hostId)
                        .navigation()
                }
            )
        }
    }

    private fun sendGiftWithCount() {
        // Sends exactly the number still needed to light the gift; nothing is sent when that count
        // or the gift id is null.
        val giftCount = dataInfo?.currentUser?.needCountToLit ?: return

        val giftId = dataInfo?.giftInfo?.giftId?.toLong() ?: return
        val gift = Gift(
            giftId,
            iconUrl = dataInfo?.giftInfo?.iconUrl,
            effects = dataInfo?.giftInfo?.effects,
            mp4Url = dataInfo?.giftInfo?.mp4Url
        )

        giftViewModel.queueSendGift(
            gift = gift,
            count = giftCount
        )
    }

    /**
     * Always queues a count of 1, and returns quietly if any id link is missing.
     */
    private fun sendGift() {
        val user = dataInfo ?: return
        val gift = user.giftInfo ?: return
        val giftId = gift.giftId ?: return
        val item = Gift(
            giftId.toLong(),
            iconUrl = dataInfo?.giftInfo?.iconUrl,
            effects = dataInfo?.giftInfo?.effects,
            mp4Url = dataInfo?.giftInfo?.mp4Url
        )

        giftViewModel.queueSendGift(
            item, 1
        )
    }
}
