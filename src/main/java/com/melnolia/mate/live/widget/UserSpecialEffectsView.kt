package com.melnolia.mate.live.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.account.AppViewModel
import app.account.findRankByName
import app.common.ResourceUtils
import app.live.badge.NobleLevelStyler
import app.live.badge.UserTagHelper
import app.logging.Logger
import app.model.enums.Gender
import app.scope2.isActivityDestroyed
import app.scope2.setSize
import app.scope2.viewInflater
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutUserSpecialEffectsViewBinding
import com.melnolia.mate.rtm.message.UserTag
import com.melnolia.mate.webview.H5DialogFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import app.click.DebouncedClickListener

class UserSpecialEffectsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutUserSpecialEffectsViewBinding.inflate(viewInflater, this)

    init {
        // Row with wrap, so tags that do not fit move to the next line.
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP

        // 在预览模式下显示假样式
        showPreviewData()
    }

    @SuppressLint("SetTextI18n")
    fun showPreviewData() {
        // Fake values only in the layout editor. At runtime this does nothing.
        if (isInEditMode) {
            // 模拟 Male 用户信息
            binding.llMale.visibility = View.VISIBLE
            binding.tvMaleAge.text = "20" // 设置假的年龄
            binding.coolNumberView.visibility = View.VISIBLE
            binding.coolNumberView.text = "1314" // 设置假的靓号
            binding.shapeTag.visibility = View.VISIBLE
            binding.tvAge.text = "20" // 设置假的等级
        }
    }

    fun isAllChildrenHidden(): Boolean {
        // Only direct children and their own visibility flag are checked. This always returns the
        // opposite of hasVisibleChild.
        return children.none { it.visibility == View.VISIBLE }
    }

    fun hasVisibleChild(): Boolean {
        return children.any { it.visibility == View.VISIBLE }
    }

    private fun showExpRuleDialog() {
        val context = context
        // The dialog needs a FragmentActivity's fragment manager. Any other context is logged and
        // the click is ignored.
        val activity = context as? FragmentActivity ?: run {
            Logger.warn("tag", "onShapeTagClick fail: activity lifecycle invalid")
            return
        }
        if (activity.isActivityDestroyed) {
            Logger.warn("tag", "onShapeTagClick fail: activity lifecycle invalid")
            return
        }
        val expRuleUrl = AppViewModel.config?.let {
            it.expInfo?.expRuleUrl
        }
        // A missing config, missing expInfo or blank URL all end here with no dialog.
        if (expRuleUrl.isNullOrBlank()) {
            Logger.warn("tag", "onShapeTagClick fail: expRuleUrl is empty")
            return
        }
        Logger.debug("tag", "onShapeTagClick start: expRuleUrl=${expRuleUrl}")
        val dialog = H5DialogFragment.create(
            url = expRuleUrl,
            halfScreen = true,
            title = "",
            radius = ResourceUtils.getDimension2(R.dimen.dp_18).toFloat(),
            ratio = 1.5f,
        )
        dialog.show(activity.supportFragmentManager, H5DialogFragment::class.java.simpleName)

    }

    /**
     * Each call hides the host, cool number and shape tags first, so an empty or null list leaves
     * them hidden. Tags are applied in list order, so a later tag of the same type overrides an
     * earlier one.
     */
    fun setUserTags(
        userTags: List<UserTag>?,
        showGuardian: Boolean = false
    ) {
        binding.hostTag.isVisible = false
        binding.coolNumberView.isVisible = false
        binding.shapeTag.isVisible = false
        if (userTags.isNullOrEmpty()) {
            return
        }

        for (tag in userTags) {
            when {
                // 主持
                tag.type == 0 -> {
                    binding.hostTag.isVisible = true
                }
                // SHAPE（热力值）
                tag.type == 100 && (tag.gradeNumber ?: 0) > 0 -> {
                    binding.shapeTag.isVisible = true
                    UserTagHelper.bindTagView(
                        binding.root,
                        tag
                    )
                    // Setting the listener again on each bind replaces the previous one.
                    binding.shapeTag.setOnClickListener(DebouncedClickListener { showExpRuleDialog() })
                }
                // 靓号
                tag.type == 200 && (tag.gradeNumber ?: 0) > 0 -> {
                    binding.coolNumberView.isVisible = true
                    binding.coolNumberView.text = tag.content.orEmpty()
                    UserTagHelper.bindCoolNumber(
                        binding.coolNumberView,
                        tag.gradeNumber
                    )
                }
                // 守护
                tag.type == 300 -> {
                    // ivGuardian changes only when a type 300 tag is present, and then follows
                    // showGuardian.
                    binding.ivGuardian.isVisible = showGuardian
                }
            }
        }
    }

    fun setUserInfo(
        isHost: Boolean = false,
        accountId: Long? = null,
        specialEffects: SelfSpecialEffectsVO?,
        forceShowID: Boolean = false,
        gender: Gender? = Gender.Unknown,
        age: Int? = null,
        isOfficial: Boolean = false,
        ivGuardianEnabled: Boolean = false,
    ) {
        binding.hostTag.isVisible = isHost
        when (gender) {
            Gender.Male -> {
                // With a null age the old text stays in place, but the age view is hidden just
                // below.
                age?.let {
                    binding.tvMaleAge.text = it.toString()
                }
                binding.llMale.isVisible = true
                binding.tvMaleAge.isVisible = age != null
                binding.llFemale.isVisible = false
            }

            Gender.Female -> {
                age?.let {
                    binding.tvFemaleAge.text = it.toString()
                }
                binding.llFemale.isVisible = true
                binding.tvFemaleAge.isVisible = age != null
                binding.llMale.isVisible = false
            }

            else -> {
                binding.llFemale.isVisible = false
                binding.llMale.isVisible = false
            }
        }

        binding.officialTag.isVisible = isOfficial

        with(binding) {
            // 靓号
            when {
                accountId == null -> {
                    coolNumberView.isVisible = false
                }

                else -> {
                    coolNumberView.isVisible = true
                    coolNumberView.text = "$accountId"
                    val accountInfo = specialEffects?.accountInfo
                    // The grade comes from accountIdType. Type 1 gives 1, type 2 gives 3 when
                    // accountInfo.gender is 2 and 2 otherwise, and anything else, including null,
                    // gives 0.
                    val number = when (accountInfo?.accountIdType) {
                        1 -> {
                            1
                        }

                        2 -> {
                            // 根据性别展示
                            if (accountInfo?.gender == 2) 3 else 2
                        }

                        // 默认
                        else -> {
                            0
                        }
                    }
                    UserTagHelper.bindCoolNumber(
                        coolNumberView,
                        number,
                        forceShowID,
                    )
                }
            }
            // Shape（热力值）
            val gradeInfo = specialEffects?.gradeInfo
            when {
                gradeInfo == null -> {
                    shapeTag.isVisible = false
                }

                else -> {
                    // 热力值
                    if ((gradeInfo.gradeNumber ?: 0) > 0) {
                        shapeTag.isVisible = true
                        shapeTag.setOnClickListener(DebouncedClickListener { showExpRuleDialog() })
                        UserTagHelper.bindTagView(
                            root,
                            UserTag(100, gradeInfo.gradeNumber, gradeInfo.gradeNumber.toString())
                        )
                    } else {
                        shapeTag.isVisible = false
                    }
                }
            }
            // 贵族
            val nobleInfo = specialEffects?.nobleInfo
            when {
                nobleInfo == null -> {
                    nobleLayout.isVisible = false
                }

                else -> {
                    // An unknown or null level name gives no rank, and the noble layout is hidden
                    // even when isNoble is true.
                    val noble = nobleInfo.nobleLevel?.findRankByName()
                    // 贵族
                    if (nobleInfo.isNoble == true && noble != null) {
                        nobleLayout.isVisible = true
                        NobleLevelStyler.applyNobleLevel(
                            nobleLayout,
                            noble
                        )
                    } else {
                        nobleLayout.isVisible = false
                    }
                }
            }
            // 守护
            when {
                // Both the data flag and the caller's ivGuardianEnabled must be true.
                specialEffects?.guardianInfo?.isGuardian == true && ivGuardianEnabled -> {
                    ivGuardian.isVisible = true
                }

                else -> {
                    ivGuardian.isVisible = false
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only in the layout editor is the view forced to wrap_content before measuring.
        if (isInEditMode) {
            // 在预览模式下将宽高设为 wrap_content
            setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
