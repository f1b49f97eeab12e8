package app.live.badge

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.melnolia.mate.account.AccountInfos
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.account.GuardianInfo
import com.melnolia.mate.account.NobleInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.AdminInfo
import com.melnolia.mate.live.call.widget.CoolNumberView
import com.melnolia.mate.live.databinding.LayoutTagCoolBinding
import com.melnolia.mate.live.databinding.LayoutTagFansBinding
import com.melnolia.mate.live.databinding.LayoutTagShapeBinding
import com.melnolia.mate.live.wish.model.FansClub
import com.melnolia.mate.rtm.message.UserTag
import com.hjq.shape.layout.ShapeLinearLayout
import app.account.UserManager
import app.common.ResourceUtils
import app.ext.toHalfWidth
import app.model.enums.ClearDanmuType

/**
 * 用户等级 标签
 */
object UserTagHelper {

    // 边框颜色  从浅->深
    val strokeColors = arrayOf(
        R.color.color_97AABF, R.color.color_F9CA9B, R.color.color_00DE94,
        R.color.color_00ADFD, R.color.color_DC98FC, R.color.color_A6E8E0,
        R.color.color_E2A6E8, R.color.color_FFEBB3, R.color.color_FFAB00, R.color.color_FFC753
    )

    // 背景渐变颜色 从浅->深
    val gradientStartColors = arrayOf(
        R.color.color_7C88AB, R.color.color_D57741, R.color.color_00806A,
        R.color.color_005DB4, R.color.color_8F00FF, R.color.color_241228, R.color.color_170B00
    )
    /**
     * This is index-aligned with gradientStartColors. Each tier reads the same index from both,
     * and tiers use indices 0 to 6.
     */
    val gradientEndColors = arrayOf(
        R.color.color_555F84, R.color.color_B25C2B, R.color.color_006745,
        R.color.color_00409F, R.color.color_7000FF, R.color.color_33183A, R.color.color_221700
    )

    // 文本颜色 从浅->深
    val textColors = arrayOf(
        R.color.color_C0D1E4,
        R.color.color_FFE2C6,
        R.color.color_A9FFE2,
        R.color.color_A9DBFF,
        R.color.color_EECAFF,
        R.color.color_F6B4FF,
        R.color.color_FFE8A9, R.color.color_F4BDDB
    )

    // 点亮粉丝团文本颜色 从浅->深
    val fansColors = arrayOf(
        R.color.color_C0D1E4, R.color.color_D3FEFF, R.color.color_C8F0FF, R.color.color_DFFFF2,
        R.color.color_FFF2D7, R.color.color_E9DEFE, R.color.color_FFD4F3, R.color.color_FFF3CD
    )

    fun bindShapeTag(binding: LayoutTagShapeBinding, userTag: UserTag) {
        // Null content leaves the text empty.
        binding.number.text = userTag.content?.toHalfWidth()
        val level = userTag.gradeNumber ?: 0
        // Tiers are ten levels wide (0-9, 10-19, … 50-59), and each reads the same index from the
        // stroke, gradient and text arrays. Null counts as 0. Levels of 60 and above, and any
        // negative level, take the else style with ic_tag7.
        when (level) {
            in 0..9 -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[0]))
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[0]),
                        ResourceUtils.getColor(gradientEndColors[0])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag1))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[0]))
            }

            in 10..<20 -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[1]))
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[1]),
                        ResourceUtils.getColor(gradientEndColors[1])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag2))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[1]))
            }

            in 20..<30 -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[2]))
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[2]),
                        ResourceUtils.getColor(gradientEndColors[2])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag3))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[2]))
            }

            in 30..<40 -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[3]))
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[3]),
                        ResourceUtils.getColor(gradientEndColors[3])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag4))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[3]))
            }

            in 40..<50 -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[4]))
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[4]),
                        ResourceUtils.getColor(gradientEndColors[4])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag5))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[4]))
            }

            in 50..<60 -> {
                // From this tier on the stroke also gets a gradient: two colors here, and
                // strokeColors 7 to 9 in the else branch. So strokeColors needs at least ten
                // entries.
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[5]))
                binding.shapeTag.shapeDrawableBuilder
                    .setStrokeGradientColors(
                        ResourceUtils.getColor(strokeColors[5]),
                        ResourceUtils.getColor(strokeColors[6])
                    )
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[5]),
                        ResourceUtils.getColor(gradientEndColors[5])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag6))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[5]))
            }

            else -> {
                binding.shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[6]))
                binding.shapeTag.shapeDrawableBuilder
                    .setStrokeGradientColors(
                        ResourceUtils.getColor(strokeColors[7]),
                        ResourceUtils.getColor(strokeColors[8]),
                        ResourceUtils.getColor(strokeColors[9])
                    )
                binding.shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[6]),
                        ResourceUtils.getColor(gradientEndColors[6])
                    )
                binding.ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag7))
                binding.number.setTextColor(ResourceUtils.getColor(textColors[6]))
            }
        }

        // These run after every branch. intoBackground comes last so the background is built from
        // all settings above.
        binding.shapeTag.shapeDrawableBuilder.setAngle(180)
        binding.shapeTag.shapeDrawableBuilder.intoBackground()
    }

    fun bindCoolTag(binding: LayoutTagCoolBinding, userTag: UserTag){
        // The content is shown as is, without the half-width conversion used in bindShapeTag and
        // bindTagView.
        binding.cool.text = userTag.content.orEmpty()
        // This relies on forceShowID's default, so the cool view stays visible even with a null or
        // zero grade.
        bindCoolNumber(binding.cool, userTag.gradeNumber)
    }

    fun bindFansTag(binding: LayoutTagFansBinding, userTag: UserTag, isLight: Boolean){
        // The grade text shows gradeNumberEx, while the lit style below is picked from
        // gradeNumber. A null value in either template prints as "null".
        binding.tvFansTagGrade.text = "${userTag.gradeNumberEx}"
        binding.tvFansTagName.text = "${userTag.content}"
        if (!isLight){
            binding.csl.setBackgroundResource(R.drawable.shape_fans_tag_unlight)
            binding.ivFansTagHeart.setImageResource(R.drawable.ic_fans_tag_unlit)
            binding.tvFansTagGrade.setTextColor(ResourceUtils.getColor(R.color.white))
            binding.tvFansTagName.setTextColor(ResourceUtils.getColor(R.color.color_DDE9FF))
        }else{
            // A null grade becomes 0, which getFansTagStyle maps to the unlit look even when
            // isLight is true.
            val fansTagStyle = getFansTagStyle(userTag.gradeNumber ?: 0)
            binding.csl.setBackgroundResource(fansTagStyle.bg)
            binding.ivFansTagHeart.setImageResource(fansTagStyle.heart)
            binding.tvFansTagGrade.setTextColor(fansTagStyle.gradeTextColor)
            binding.tvFansTagName.setTextColor(fansTagStyle.nameTextColor)
        }
    }

    /**
     * 递归遍历 View 的所有子节点，把可滚动的 TextView 改成不可滚动
     */
    fun disableHorizontalScroll(view: View) {
        // ViewGroup is checked first so every container is descended into, and only leaf TextViews
        // are changed.
        if (view is ViewGroup) {
            // 遍历子 View
            view.children.forEach { child: View ->
                disableHorizontalScroll(child)
            }
        } else if (view is TextView) {
            // 禁止 TextView 横向滚动
            view.setHorizontallyScrolling(false)
        }
    }

    /**
     * The view must contain number, shapeTag and ivTag. findViewById gives null for a missing id,
     * and the first use of that view then throws.
     */
    fun bindTagView(view: View, userTag: UserTag) {
        val tagNumber = view.findViewById<TextView>(R.id.number)!!
        val shapeTag = view.findViewById<ShapeLinearLayout>(R.id.shapeTag)!!
        val ivTag = view.findViewById<ImageView>(R.id.ivTag)!!
        tagNumber.text = userTag.content?.toHalfWidth()
        val level = userTag.gradeNumber ?: 0
        // This uses the same tier mapping as bindShapeTag, so keep both in step when changing a
        // tier.
        when (level) {
            in 0..9 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[0]))
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[0]),
                        ResourceUtils.getColor(gradientEndColors[0])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag1))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[0]))
            }

            in 10..<20 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[1]))
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[1]),
                        ResourceUtils.getColor(gradientEndColors[1])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag2))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[1]))
            }

            in 20..<30 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[2]))
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[2]),
                        ResourceUtils.getColor(gradientEndColors[2])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag3))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[2]))
            }

            in 30..<40 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[3]))
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[3]),
                        ResourceUtils.getColor(gradientEndColors[3])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag4))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[3]))
            }

            in 40..<50 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[4]))
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[4]),
                        ResourceUtils.getColor(gradientEndColors[4])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag5))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[4]))
            }

            in 50..<60 -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[5]))
                shapeTag.shapeDrawableBuilder
                    .setStrokeGradientColors(
                        ResourceUtils.getColor(strokeColors[5]),
                        ResourceUtils.getColor(strokeColors[6])
                    )
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[5]),
                        ResourceUtils.getColor(gradientEndColors[5])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag6))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[5]))
            }

            else -> {
                shapeTag.shapeDrawableBuilder.setStrokeColor(ResourceUtils.getColor(strokeColors[6]))
                shapeTag.shapeDrawableBuilder
                    .setStrokeGradientColors(
                        ResourceUtils.getColor(strokeColors[7]),
                        ResourceUtils.getColor(strokeColors[8]),
                        ResourceUtils.getColor(strokeColors[9])
                    )
                shapeTag.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ResourceUtils.getColor(gradientStartColors[6]),
                        ResourceUtils.getColor(gradientEndColors[6])
                    )
                ivTag.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_tag7))
                tagNumber.setTextColor(ResourceUtils.getColor(textColors[6]))
            }
        }

        shapeTag.shapeDrawableBuilder.setAngle(180)
        shapeTag.shapeDrawableBuilder.intoBackground()
    }

    /**
     * This appends to and returns the same list rather than a copy, so a list that already holds
     * tags, or a second call, gives duplicates. Tags go in the order the checks run: 0, 1, 200,
     * 100, 300, 400, then 500 or 600.
     */
    fun buildUserTags(
        userTagList: MutableList<UserTag>,
        isAnchorUser: Boolean = false,
        accountInfo: AccountInfos? = null,
        gradeInfo: GradeInfo? = null,
        guardianInfo: GuardianInfo? = null,
        nobleInfo: NobleInfo? = null,
        fansClub: FansClub? = null,
        adminInfo: AdminInfo? = null,
    ): List<UserTag> {
        /**
         * 0 -> 当前房间是否显示主播标签
         */
        if (isAnchorUser) {
            // Anchor and admin tags carry the signed-in user's accountId, not accountInfo's. With
            // no signed-in user the content is "0".
            var anchorID = UserManager.userInfo?.accountId ?: 0L
            userTagList.add(UserTag(0, 0, "$anchorID"))
        }

        /**
         * 1 -> 当前房间是否显示管理员标签， 当且仅当有清除弹幕默认才显示
         */
        val isAdmin = adminInfo?.permissions?.contains(ClearDanmuType.LiveClearDanmu) == true
        // A null adminInfo or null permissions counts as not admin. Only the LiveClearDanmu
        // permission adds tag 1.
        if (isAdmin) {
            var adminID = UserManager.userInfo?.accountId ?: 0L
            userTagList.add(UserTag(1, 0, "$adminID"))
        }

        /**
         * 200 -> 账号 ID 类型
         */
        if (accountInfo != null) {
            // Only accountIdType 1 and 2 add a tag, and any other type adds nothing. Type 2 splits
            // by gender: 2 gives subtype 3 and anything else gives subtype 2.
            when (accountInfo.accountIdType) {
                1 -> userTagList.add(UserTag(200, 1, accountInfo.accountId))
                2 -> {
                    if (accountInfo.gender == 2) {
                        userTagList.add(UserTag(200, 3, accountInfo.accountId))
                    } else {
                        userTagList.add(UserTag(200, 2, accountInfo.accountId))
                    }
                }
            }
        }

        /**
         * 100 -> 等级
         */
        if (gradeInfo != null) {
            // The content is the grade as text, e.g. grade 12 gives "12".
            userTagList.add(UserTag(100, gradeInfo.gradeNumber, "${gradeInfo.gradeNumber}"))
        }

        /**
         * 300 -> 守护
         */
        if (guardianInfo != null && guardianInfo.isGuardian == true) {
            // A null isGuardian counts as false, as do null isNoble, isJoined and isLit below.
            userTagList.add(UserTag(300))
        }

        /**
         * 400 -> 贵族
         */
        if (nobleInfo != null && nobleInfo.isNoble == true) {
            userTagList.add(UserTag(400, content = nobleInfo.nobleLevel))
        }

        /**
         * 500 / 600 -> 粉丝团
         */
        if (fansClub != null && fansClub.isJoined == true) {
            // A joined club that is lit gives type 500, and joined but unlit gives 600. Not joined
            // adds no tag.
            val type = if (fansClub.isLit == true) 500 else 600
            userTagList.add(UserTag(type, fansClub.grade, fansClub.name))
        }

        return userTagList
    }

    /**
     * Tiers are five grades wide from 1 to 29, and 30 to 999 share the top style. Grade 0,
     * negatives and 1000 or more get the unlit style. Example: grade 12 gives shape_fans_tag_3.
     */
    fun getFansTagStyle(grade: Int): FansTag {
        return when (grade) {
            in 1..<5 -> {
                FansTag(
                    R.drawable.shape_fans_tag_1,
                    Color.parseColor("#0A7274"),
                    R.drawable.ic_fans_tag_1,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_D3FEFF)
                )
            }

            in 5..<10 -> {
                FansTag(
                    R.drawable.shape_fans_tag_2,
                    Color.parseColor("#1F517C"),
                    R.drawable.ic_fans_tag_2,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_C8F0FF)
                )
            }

            in 10..<15 -> {
                FansTag(
                    R.drawable.shape_fans_tag_3,
                    Color.parseColor("#005C36"),
                    R.drawable.ic_fans_tag_3,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_DFFFF2)
                )
            }

            in 15..<20 -> {
                FansTag(
                    R.drawable.shape_fans_tag_4,
                    Color.parseColor("#805A09"),
                    R.drawable.ic_fans_tag_4,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_FFF2D7)
                )
            }

            in 20..<25 -> {
                FansTag(
                    R.drawable.shape_fans_tag_5,
                    Color.parseColor("#3F157F"),
                    R.drawable.ic_fans_tag_5,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_E9DEFE)
                )
            }

            in 25..<30 -> {
                FansTag(
                    R.drawable.shape_fans_tag_6,
                    Color.parseColor("#7C0F3C"),
                    R.drawable.ic_fans_tag_6,
                    ResourceUtils.getColor(R.color.white),
                    ResourceUtils.getColor(R.color.color_FFD4F3)
                )
            }

            in 30..<1000 -> {
                // Only this tier takes its second color from a resource, and it uses black for the
                // grade text.
                FansTag(
                    R.drawable.shape_fans_tag_7,
                    ResourceUtils.getColor(R.color.black_50),
                    R.drawable.ic_fans_tag_7,
                    ResourceUtils.getColor(R.color.black),
                    ResourceUtils.getColor(R.color.color_FFF3CD)
                )
            }
            else ->  FansTag(
                R.drawable.shape_fans_tag_unlight,
                Color.parseColor("#4A515E"),
                R.drawable.ic_fans_tag_unlit,
                ResourceUtils.getColor(R.color.white),
                ResourceUtils.getColor(R.color.color_DDE9FF)
            )
        }
    }

    /**
     * Unlike bindShapeTag, grade 0 (and null) gets color_w_50 here instead of textColors[0], and
     * negatives fall to textColors[6]. Example: grade 25 gives textColors[2].
     */
    fun getGradeTextColor(gradeNumber: Int?): Int {
        val grade = gradeNumber ?: 0
        return when {
            grade == 0 -> {
                ResourceUtils.getColor(R.color.color_w_50)
            }

            grade in 1..<10 -> {
                ResourceUtils.getColor(textColors[0])
            }

            grade in 10..<20 -> {
                ResourceUtils.getColor(textColors[1])
            }

            grade in 20..<30 -> {
                ResourceUtils.getColor(textColors[2])
            }

            grade in 30..<40 -> {
                ResourceUtils.getColor(textColors[3])
            }

            grade in 40..<50 -> {
                ResourceUtils.getColor(textColors[4])
            }

            grade in 50..<60 -> {
                ResourceUtils.getColor(textColors[5])
            }

            else -> {
                ResourceUtils.getColor(textColors[6])
            }
        }
    }

    /**
     * This uses the same tiers as getFansTagStyle, and the fansColors index equals the tier
     * number. Out-of-range grades, including 0, use index 0. Example: grade 17 gives
     * fansColors[4].
     */
    fun getFansTextColor(grade: Int): Int {
        return when (grade) {
            in 1..<5 -> {
                ResourceUtils.getColor(fansColors[1])
            }

            in 5..<10 -> {
                ResourceUtils.getColor(fansColors[2])
            }

            in 10..<15 -> {
                ResourceUtils.getColor(fansColors[3])
            }

            in 15..<20 -> {
                ResourceUtils.getColor(fansColors[4])
            }

            in 20..<25 -> {
                ResourceUtils.getColor(fansColors[5])
            }

            in 25..<30 -> {
                ResourceUtils.getColor(fansColors[6])
            }

            in 30..<1000 -> {
                ResourceUtils.getColor(fansColors[7])
            }

            else -> {
                ResourceUtils.getColor(fansColors[0])
            }
        }
    }

    /**
     * 根据数字，绑定 或者 隐藏 控件
     */
    fun bindCoolNumber(coolNumberView: CoolNumberView, grade: Int?, forceShowID: Boolean = true) {

        // grade 0 就是默认状态，其余从 1 ~ MAX 按照 1 ， 2 ， 3， 4 去计算
        if (grade == 0) {
            // Grade 0 sets valueSolidGradientColors but never mValueBgColor, while grades 1 to 3
            // set mValueBgColor but not valueSolidGradientColors.
            coolNumberView.setSolidGradientColors(intArrayOf(
                ResourceUtils.getColor(R.color.color_A4A8B7),
                ResourceUtils.getColor(R.color.color_8D92A1)
            ))
            coolNumberView.setValueSolidGradientColors(intArrayOf(
                ResourceUtils.getColor(R.color.color_7C808E),
                ResourceUtils.getColor(R.color.color_6B7081)
            ))
            coolNumberView.mKeyColor = ResourceUtils.getColor(R.color.color_D0D4E2)
            coolNumberView.mValueColor = ResourceUtils.getColor(R.color.color_D0D4E2)
        }

        // Only grades 0 to 3 set colors. Any other grade, and null, leaves the colors the view
        // already held.
        if (grade == 1) {
            coolNumberView.setSolidGradientColors(intArrayOf(
                ResourceUtils.getColor(R.color.color_00C2FF),
                ResourceUtils.getColor(R.color.color_03A5D8)
            ))
            coolNumberView.mKeyColor = ResourceUtils.getColor(R.color.color_C8F2FF)
            coolNumberView.mValueBgColor = ResourceUtils.getColor(R.color.color_0969A3)
            coolNumberView.mValueColor = ResourceUtils.getColor(R.color.color_C8F2FF)
        }

        if (grade == 2) {
            coolNumberView.setSolidGradientColors(intArrayOf(
                ResourceUtils.getColor(R.color.color_FFD66A),
                ResourceUtils.getColor(R.color.color_FAE9BC),
                ResourceUtils.getColor(R.color.color_FFD66A)
            ))

            coolNumberView.mKeyColor = ResourceUtils.getColor(R.color.color_311B11)
            coolNumberView.mValueBgColor = ResourceUtils.getColor(R.color.color_311B11)
            coolNumberView.mValueColor = ResourceUtils.getColor(R.color.color_F0DCA6)
        }

        if (grade == 3) {
            coolNumberView.setSolidGradientColors(intArrayOf(
                ResourceUtils.getColor(R.color.color_FF80DB),
                ResourceUtils.getColor(R.color.color_F1B8FF),
                ResourceUtils.getColor(R.color.color_FF6BAE)
            ))
            coolNumberView.mKeyColor = ResourceUtils.getColor(R.color.color_3B0E3F)
            coolNumberView.mValueBgColor = ResourceUtils.getColor(R.color.color_3B0E3F)
            coolNumberView.mValueColor = ResourceUtils.getColor(R.color.color_FF83C8)
        }

        // The view is hidden only when grade is null or not positive and forceShowID is false.
        // With the default true it is always shown, even for a null grade.
        coolNumberView.visibility = if ((grade == null || grade <= 0) && !forceShowID) View.GONE else View.VISIBLE

        // Layout and redraw are requested only for a non-null grade. A null grade skips them,
        // though the visibility above is still applied.
        grade?.let {
            coolNumberView.requestLayout()
            coolNumberView.invalidate()
        }
    }

    fun bindNickName(textView: TextView, nickName: String?, gradeNumber: Int?){
        // 昵称 文本颜色变化
        textView.text = nickName ?: ""
        val grade = gradeNumber ?: 0 // 防止空指针
        // grade 0 就是默认状态，其余从 1 ~ MAX 按照 1 ， 2 ， 3， 4 去计算
        textView.setTextColor( when {
            // This uses the same mapping as getGradeTextColor, so change both together.
            grade == 0 -> {
                ResourceUtils.getColor(R.color.color_w_50)
            }
            grade in 1..9 -> {
                ResourceUtils.getColor(textColors[0])
            }

            grade in 10..<20 -> {
                ResourceUtils.getColor(textColors[1])
            }

            grade in 20..<30 -> {
                ResourceUtils.getColor(textColors[2])
            }

            grade in 30..<40 -> {
                ResourceUtils.getColor(textColors[3])
            }

            grade in 40..<50 -> {
                ResourceUtils.getColor(textColors[4])
            }

            grade in 50..<60 -> {
                ResourceUtils.getColor(textColors[5])
            }

            else -> {
                ResourceUtils.getColor(textColors[6])
            }
        })
    }
}
