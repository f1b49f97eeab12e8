/*
 * Lets the signed-in user view and edit their avatar, nickname, age, gender and two sets of tags,
 * all read from UserManager.userInfo. onCreate wires the row click handlers, fills the rows once,
 * then registers a consumer that refills them on every later user-info update; onDestroy
 * unregisters it. Each editor either opens a picker dialog or another activity, and sends the
 * change through MeViewModel.modifyUserInfo. The tag name and id lists are fields shared between
 * refreshTags, which rebuilds them, and the tag dialogs, which read and extend them.
 */
package com.melnolia.mate.me.ui

import app.account.UserInfoConsumer
import app.account.UserManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.click.DebouncedClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.ActivityEditUserInfoBinding
import com.melnolia.mate.me.ui.dialog.AgeNumFragment
import com.melnolia.mate.me.ui.dialog.ChooseTagDialog
import com.melnolia.mate.me.ui.dialog.GenderDialogFragment
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.luck.picture.lib.entity.LocalMedia
import app.common.ResourceUtils
import app.scope2.setMargins
import app.scope2.setOnThrottledClickListener
import app.logging.Logger
import app.model.enums.Gender
import app.picture.MediaSelector
import app.picture.SelectorCallback
import app.picture.cutFileOf
import app.push.PushFilter
import app.push.PushHandler
import ui.bar.StatusBarUtils
import android.text.SpannableStringBuilder as RichTextBuilder
import ui.bar.StatusBarSpec
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.http.ImageUploader

/**
 * Screen for editing the current user's profile fields, refreshed from UserManager and saved
 * through MeViewModel.
 */
class EditUserInfoActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    companion object {

        const val LOG_TAG = "edit_user_activity"

        /**
         * Puts the optional source under the "page_source" extra, which may be null, and starts
         * the activity from the given context.
         */
        fun start(context: Context, pageSource: String? = null) {
            val intent = Intent(context, EditUserInfoActivity::class.java)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access, which is setContentView in onCreate, after super.onCreate has run.
     */
    private val binding by lazy {
        ActivityEditUserInfoBinding.inflate(layoutInflater)
    }
    private val viewModel: MeViewModel by viewModels()

    override var pageSource: String? = null

    /**
     * Tag names, ids and comma-joined texts, all cleared and rebuilt by refreshTags on each
     * refresh; interest entries come from parent tag 19 and like entries from every other parent.
     */
    var interestNames = mutableListOf<String>()
    val interestText = RichTextBuilder()

    var likeNames = mutableListOf<String>()
    val likeText = RichTextBuilder()

    var interestIds = mutableListOf<Int>()
    var likeIds = mutableListOf<Int>()

    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)
    }

    override val pageName: String get() {
        return "edit_personal_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Handlers are attached before the first refresh, so the rows are clickable as soon as
        // they show data.
        initViews()
        registerUserInfoListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the same consumer instance added in registerUserInfoListener, so updates stop
        // touching the destroyed activity's views.
        UserManager.removeUserInfoConsumer(userInfoListener)
    }

    private fun registerUserInfoListener() {
        // Fills the rows from the cached user right away, so the screen does not wait for the next
        // user-info update.
        refreshUserInfo()

        UserManager.addUserInfoConsumer(userInfoListener)
    }

    private fun initViews() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Shifts the whole layout down by the status bar height so the title bar sits below it.
        binding.root.setMargins(topMargin = statusBarHeight)

        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                this@EditUserInfoActivity.finish()
            }
        })

        binding.apply {
            stvAvatar.setOnThrottledClickListener {
                pickAvatar()
            }

            stvNickname.setOnThrottledClickListener {
                EditNameActivity.start(this@EditUserInfoActivity)
            }

            stvAge.setOnThrottledClickListener {
                val user = UserManager.userInfo
                // A missing age counts as 0, and ages under 18 select the first entry; for example
                // age 25 gives preIndex 7, age 16 gives 0.
                val age = user?.age?.toInt() ?: 0
                //自适应年龄数据计算, start=18, preIndex=0
                val preIndex = if (age >= 18) age - 18 else 0
                //创建年龄滚轮选择器
                val dialog = AgeNumFragment.newInstance(R.array.age_num, preIndex)
                //年龄选择回调
                dialog.onSelected = { newAge ->
                    binding.stvAge.desc = newAge

                    viewModel.modifyUserInfo(
                        avatarUrl = UserManager.userInfo?.avatarUrl,
                        nickName = UserManager.userInfo?.nickNameEx,
                        age = newAge.toIntOrNull(),
                    )
                }
                // The class simple name is used as the fragment tag.
                dialog.show(supportFragmentManager, AgeNumFragment::class.java.simpleName)
            }

            stvGender.setOnClickListener(
                DebouncedClickListener {
                    // On selection the row is updated at once, then the cached avatar, nickname
                    // and age are sent unchanged along with the new gender.
                    GenderDialogFragment.show(supportFragmentManager) { newGender ->
                        bindGender(newGender)
                        viewModel.modifyUserInfo(
                            avatarUrl = UserManager.userInfo?.avatarUrl,
                            nickName = UserManager.userInfo?.nickNameEx,
                            age = UserManager.userInfo?.age,
                            gender = newGender,
                        )
                    }
                },
            )

            stvInterest.setOnThrottledClickListener {
                // The chooser opens with the current interest ids from the last refreshTags run.
                val dialog = ChooseTagDialog.newInstance(interestIds, false)
                dialog.onConfirmListener = { tags ->
                    likeIds.addAll(tags)
                    viewModel.modifyUserInfo(
                        avatarUrl = UserManager.userInfo?.avatarUrl,
                        nickName = UserManager.userInfo?.nickNameEx,
                        age = UserManager.userInfo?.age,
                        mateTag = likeIds,
                    )
                }
                dialog.show(supportFragmentManager, ChooseTagDialog::class.java.simpleName)
            }

            stvLike.setOnThrottledClickListener {
                // The chooser opens with the current like ids from the last refreshTags run.
                val dialog = ChooseTagDialog.newInstance(likeIds, true)
                dialog.onConfirmListener = { tags ->
                    interestIds.addAll(tags)
                    viewModel.modifyUserInfo(
                        avatarUrl = UserManager.userInfo?.avatarUrl,
                        nickName = UserManager.userInfo?.nickNameEx,
                        age = UserManager.userInfo?.age,
                        mateTag = interestIds,
                    )
                }
                dialog.show(supportFragmentManager, ChooseTagDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Ignores the passed info and rereads UserManager.userInfo through refreshUserInfo.
     */
    private val userInfoListener = object : UserInfoConsumer {
        override fun onUserInfo(info: UserInfo) {
            refreshUserInfo()
        }
    }

    /**
     * With no cached user, the profile rows keep their current text, but refreshTags still runs
     * and clears the tag lists.
     */
    private fun refreshUserInfo() {
        binding.apply {
            val user = UserManager.userInfo
            if (user != null) {
                // A null avatar URL is passed as an empty string.
                stvAvatar.setIvHeaderImg(user.avatarUrl ?: "")
                stvNickname.desc = user.nickNameEx
                // The age row is only set when an age exists, so a null age leaves the previous
                // text.
                user.age?.let { age ->
                    stvAge.desc = age.toString()
                }

                bindGender(user.gender)
            }
        }

        refreshTags()
    }

    /**
     * Clearing every list and builder first keeps repeated refreshes from piling up duplicate
     * tags.
     */
    private fun refreshTags() {
        interestNames.clear()
        interestIds.clear()
        likeNames.clear()
        likeIds.clear()

        interestText.clear()
        likeText.clear()

        // If the user or their mateTag list is null, the return leaves refreshTags entirely, so
        // the row descriptions below are not updated.
        UserManager.userInfo?.let { user ->

            for (tags in user.mateTag ?: return) {
                // A parent with null childTags is skipped, and children with a null name are
                // dropped.
                for (tag in tags.childTags ?: continue) {
                    val name = tag.name
                    if (name != null) {
                        // children of parent tag 19 are interests, all others are likes
                        if (tags.id == 19L) {
                            interestNames.add(name)
                            interestIds.add(tag.id.toInt())

                            interestText.append("$name,")
                        } else {
                            likeNames.add(name)
                            likeIds.add(tag.id.toInt())

                            likeText.append("$name,")
                        }
                    }
                }
            }
        }

        // Each name is appended with a trailing comma, and the last character is cut off, so
        // "Music,Films," shows as "Music,Films". The size check ensures the text is not empty
        // before cutting.
        if (interestNames.size > 0) {
            binding.stvInterest.desc = interestText.subSequence(0, interestText.length - 1).toString()
        }
        if (likeNames.size > 0) {
            binding.stvLike.desc = likeText.subSequence(0, likeText.length - 1).toString()
        }
    }

    private fun pickAvatar() {
        // On API 33 and above, image reading needs READ_MEDIA_IMAGES; below that it needs
        // READ_EXTERNAL_STORAGE.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The picker only opens once the permission is granted.
        PermissionLite.forActivity(this)
            .withPermissions(permissions)
            .withGrantedAction {

                // Picks at most one image and crops it before returning it.
                MediaSelector.showForActivity(
                    this,
                    MediaSelector.ChooseMode.Image,
                    1,
                    enableCrop = true,
                    callback = object : SelectorCallback {
                        override fun onResult(result: List<LocalMedia>) {
                            // Only the first picked item's cropped file is used; an empty result
                            // or a missing file does nothing.
                            val f = result.firstOrNull()?.cutFileOf()
                            if (f != null) {
                                // On success the new URL is shown and saved with the cached
                                // nickname and age. On failure the reason is logged and shown as a
                                // short toast.
                                ImageUploader.uploadUserAvatar(f, onSuccess = { result ->
                                    binding.stvAvatar.setIvHeaderImg(result)

                                    viewModel.modifyUserInfo(
                                        result,
                                        UserManager.userInfo?.nickNameEx,
                                        UserManager.userInfo?.age)

                                    Logger.info(LOG_TAG, "uploadAvatar success result=$result")
                                }, onFailure = { reason ->
                                    Logger.info(LOG_TAG, "uploadAvatar failure msg=$reason")

                                    ToastHelper.showShortToast(reason)
                                })
                            }
                        }
                    },
                )
            }
            .requestPermissions()
    }

    /**
     * Any value other than Male or Female, including null, shows the "secret" label.
     */
    private fun bindGender(gender: Gender?) {
        binding.apply {
            when (gender) {
                Gender.Male -> {
                    stvGender.desc = ResourceUtils.getString(R.string.gender_male)
                }

                Gender.Female -> {
                    stvGender.desc = ResourceUtils.getString(R.string.gender_female)
                }

                else -> {
                    stvGender.desc = ResourceUtils.getString(R.string.gender_secret)
                }
            }
        }
    }

}
