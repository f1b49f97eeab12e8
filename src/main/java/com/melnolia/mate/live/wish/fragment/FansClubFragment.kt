/*
 * Shows a fan club panel for the host passed in through the arguments and lets the viewer join it.
 * initViews first sets the joined or join section from the fan club info already held on the
 * host's UserInfo. initData then asks FansClubViewModel for the club, and the two observed streams
 * drive refreshUI and onJoinResult. Tapping join shows a loading dialog and calls viewModel.join;
 * the result closes that dialog and either calls joinCallback or shows a toast. The host sets
 * lightClickAction and joinCallback on the instance that newInstance returns.
 */
package com.melnolia.mate.live.wish.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutFansClubFragmentBinding
import com.melnolia.mate.live.wish.model.FansClubViewModel
import app.wish.FansClubViewState
import app.wish.FansClubJoinState
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.live.badge.UserTagHelper
import app.image.ImageSize
import app.image.loadImage
import app.common.ResourceUtils.getDimensionPixelSize
import app.common.ResourceUtils.getString as getStringFormat
import app.common.ScreenUtils
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import app.account.AppViewModel
import app.listener.Dismissible

class FansClubFragment : CustomAnimationFragment(), Dismissible {

    companion object {
        const val TAG = "FansClubFragment"

        /**
         * Adds the fragment at once, tagged with the class name rather than TAG.
         * commitAllowingStateLoss lets the add go through even after the host's state is saved, at
         * the cost that this add may not be restored. The instance comes back before it is
         * attached, so callers can assign the callbacks.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            hostInfo: UserInfo
        ): FansClubFragment {
            val fragment = FansClubFragment()
            fragment.arguments = bundleOf(
                "hostInfo" to hostInfo
            )
            fragmentManager.beginTransaction()
                .add(containerId, fragment, FansClubFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }

    private val viewModel: FansClubViewModel by viewModels()

    /**
     * Assigned in onCreateView, so getContentView and every view access must come after that call.
     */
    private lateinit var binding: LayoutFansClubFragmentBinding

    /**
     * Gives the base class the sflContainer view instead of the root, presumably as the view it
     * animates.
     */
    override fun getContentView(): View = binding.sflContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutFansClubFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before data, so the cached joined state from the arguments shows until
        // the view model delivers fresh club data.
        initViews()
        initData()
    }

    private fun initData() {
        // With no host or user id, nothing is requested or observed and the panel keeps its
        // initial visibility.
        val userId = hostInfo?.userId ?: return
        viewModel.getFansClub(userId)

        // Observing with viewLifecycleOwner ties both observers to the view, so they end when the
        // view is destroyed and are not stacked if the view is recreated.
        viewModel.clubLiveData.observe(viewLifecycleOwner) { refreshUI(it) }
        viewModel.joinResultLiveData.observe(viewLifecycleOwner) { onJoinResult(it) }
    }

    private fun initViews() {
        binding.touchOutside.setOnThrottledClickListener {
            dismissWithAnimation()
        }

        // If the host has no fanClubInfo, both sections keep the visibility set in the layout.
        hostInfo?.selfSpecialEffectsVO?.run {
            fanClubInfo?.let {
                // A null isJoined counts as not joined, the same as false.
                if (it.isJoined == true) {
                    binding.cslJoined.isVisible = true
                    binding.cslJoin.isVisible = false
                } else {
                    binding.cslJoined.isVisible = false
                    binding.cslJoin.isVisible = true
                }
            }
        }

        binding.tvClubHelp.setOnThrottledClickListener {
            openRule()
        }
    }

    private fun onJoinResult(joinState: FansClubJoinState) {
        // Runs for every result, success or failure, and closes the loading dialog opened by the
        // join click.
        LoadingDialogFragment.dismissLoading(childFragmentManager)
        // A null joined counts as failure; a failure with a blank or null message shows no toast.
        if (joinState.joined == true) {
            hostInfo?.let {
                joinCallback?.invoke(it)
            }
        } else {
            if (!joinState.errorMessage.isNullOrBlank()) {
                ToastHelper.showShortToast(joinState.errorMessage)
            }
        }
    }

    private fun refreshUI(viewState: FansClubViewState) {
        binding.apply {
            // When the state carries no fansClub, the elvis branch at the end shows
            // viewState.errorMessage as a toast instead.
            viewState.fansClub?.run {
                if (isJoined == true) {
                    cslJoined.isVisible = true
                    cslJoin.isVisible = false
                    tvClubOwnerJoined.text =
                        getStringFormat(R.string.text_whose_fans, user?.nickNameEx)

                    // 设置进度
                    if (gradeIsMax == true) {
                        tvFansProgress.text = getStringFormat(R.string.text_fans_grade_max, grade)
                        pbFansProgress.progress = 100
                    } else {
                        tvFansProgress.text = getStringFormat(
                            R.string.text_fans_progress,
                            nextGradeNeedExp,
                            nextGrade
                        )
                        // For example, 30 exp out of a range of 120 gives 30 / 120 * 100 = 25. A
                        // missing exp counts as 0, and a missing range divides by 1.
                        pbFansProgress.progress =
                            ((currentGradeExp?.toFloat() ?: 0f) / (currentGradeExpRange ?: 1) * 100).toInt()
                    }

                    // 经验获取条件
                    tvFansCondition1.text = getStringFormat(
                        R.string.text_fans_condition1,
                        expConfig?.watchMinutes
                    )
                    tvFansCondition1Desc.text = getStringFormat(
                        R.string.text_fans_condition1_desc,
                        expConfig?.watchMinutes,
                        expConfig?.watchExp
                    )
                    tvFansCondition2Desc.text = getStringFormat(
                        R.string.text_fans_condition2_desc,
                        expConfig?.sendMessageExp
                    )
                    tvFansCondition3Desc.text =
                        getStringFormat(
                            R.string.text_fans_condition3_desc,
                            expConfig?.expPerDiamond
                        )

                    if (isLit == true) {
                        val g = grade ?: 0
                        val fansTag = UserTagHelper.getFansTagStyle(g)
                        // Grades of 30 and above get a 1dp stroke on top of the style's fill;
                        // lower grades get the fill only.
                        if (g >= 30) {
                            layoutFansTag.shapeDrawableBuilder.run {
                                setSolidColor(fansTag.bgColor)
                                setStrokeColor(Color.parseColor("#FFF3CD"))
                                setStrokeWidth(getDimensionPixelSize(R.dimen.dp_1))
                                intoBackground()
                            }
                        } else {
                            layoutFansTag.shapeDrawableBuilder.run {
                                setSolidColor(fansTag.bgColor)
                                intoBackground()
                            }
                        }
                        ivFansHeart.setImageResource(fansTag.heart)
                        tvClubGrade.text = g.toString()
                        tvClubGrade.setTextColor(fansTag.gradeTextColor)
                        // The lit branch replaces a null name with empty text, while the unlit
                        // branch below assigns name as it is.
                        tvFansName.text = name ?: ""
                        tvFansName.setTextColor(fansTag.nameTextColor)
                        tvClubLightDesc.isVisible = false
                        tvClubLight.isVisible = false
                    } else {
                        layoutFansTag.shapeDrawableBuilder.run {
                            setSolidColor(Color.parseColor("#4A515E"))
                            intoBackground()
                        }
                        ivFansHeart.setImageResource(R.drawable.ic_fans_unlight_heart)
                        tvClubGrade.text = (grade ?: 0).toString()
                        tvFansName.text = name
                        tvFansName.setTextColor(Color.parseColor("#DDE9FF"))
                        tvClubLightDesc.isVisible = true
                        tvClubLight.isVisible = true
                        // The listener is set again on each refresh of the unlit state. The tap
                        // does nothing while the host has not set lightClickAction.
                        tvClubLight.setOnThrottledClickListener {
                            lightClickAction?.invoke()
                        }
                    }

                } else {
                    cslJoined.isVisible = false
                    cslJoin.isVisible = true
                    ivHostAvatar.loadImage(
                        url = user?.avatarUrl,
                        type = ImageSize.M
                    )
                    tvClubOwner.text = getStringFormat(R.string.text_whose_fans, user?.nickNameEx)
                    tvClubMember.text = getStringFormat(R.string.text_fans_member, memberCount ?: 0)
                    tvClubJoin.text =
                        getStringFormat(R.string.text_fans_worth, joinDiamonds ?: 0)

                    // The click reads the host id when tapped; with no id it does nothing. The
                    // loading dialog shown here is closed only in onJoinResult.
                    tvClubJoin.setOnThrottledClickListener {
                        val id = hostInfo?.userId ?: return@setOnThrottledClickListener
                        LoadingDialogFragment.show(childFragmentManager)
                        viewModel.join(id)
                    }
                }
            } ?: ToastHelper.showShortToast(viewState.errorMessage)
        }
    }

    private fun openRule() {
        // The rule URL comes from the global app config; a missing or blank URL shows a data error
        // toast and opens nothing.
        val ruleUrl = AppViewModel.config?.fanClubRuleUrl
        if (ruleUrl.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }
        val fragmentManager = this.childFragmentManager
        val containerViewId = R.id.fl_fragment_container

        val url = ruleUrl
        // The rule panel takes 70% of the screen height
        val screenHeight = (ScreenUtils.getScreenHeight() * 0.7).toInt()
        // Opens the rule panel in this fragment's own child manager, inside fl_fragment_container.
        // For a 2000 px screen, the panel's height is (2000 * 0.7).toInt() = 1400 px.
        WishRuleFragment.Companion.newInstance(fragmentManager, containerViewId, url, screenHeight)
    }

    /**
     * A dismiss from outside goes through the same back-press handling as the back button.
     */
    override fun dismiss() {
        handleBackPress()
    }

    /**
     * Read from the arguments on each access, not cached; it is null if the fragment was made
     * without newInstance's bundle.
     */
    private val hostInfo: UserInfo?
        get() = arguments?.getParcelable("hostInfo")

    /**
     * Set by the host; invoked when the viewer taps the light button while the club is not lit.
     */
    var lightClickAction: (() -> Unit)? = null

    /**
     * Set by the host; receives the host's UserInfo after a successful join.
     */
    var joinCallback: ((UserInfo) -> Unit)? = null

}
