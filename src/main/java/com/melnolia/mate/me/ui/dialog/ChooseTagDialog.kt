/*
 * Shows a bottom-anchored sheet for picking interest tags and hands the chosen tag ids to
 * onConfirmListener. newInstance stores the preselected ids and the isMore flag as arguments, and
 * onCreate copies them into chosenTagIds and isMore. onViewCreated then sets up the list and
 * subscribes to the view model before asking it for tags. In "more" mode the list shows ParentTag
 * groups in a vertical list, and each selection callback replaces the whole id list. Otherwise it
 * shows ChildTag chips in a flex-wrapped layout, and each tap toggles a single id. Each time data
 * arrives, a tag is marked chosen when its id is in chosenTagIds.
 */
package com.melnolia.mate.me.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ResourceUtils
import app.scope2.setOnThrottledClickListener
import app.tags.TagAdapter2
import app.tags.TagParentAdapter
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.DialogChooseTagBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * 兴趣标签选择
 */

internal class ChooseTagDialog : BaseDialogFragment() {
    /**
     * Nullable so that setupViews returns early when no view is inflated.
     */
    private var binding: DialogChooseTagBinding? = null

    /**
     * Receives chosenTagIds itself rather than a copy, right after dismissal is requested.
     */
    var onConfirmListener: ((List<Int>) -> Unit)? = null
    private val adapter = MultiTypeAdapter()
    private val viewModel by activityViewModels<MeViewModel>()
    /**
     * The same list object is assigned to adapter.items, so changing it in place changes what the
     * adapter shows.
     */
    private var childTags: MutableList<ChildTag> = ArrayList()
    /**
     * Stored as Int, and tag ids are converted with toInt() before every add, remove or contains
     * check.
     */
    private var chosenTagIds: MutableList<Int> = ArrayList()

    // 是更多标签选择吗
    private var isMore: Boolean? = false


    private fun setupViews() {
        val binding = binding ?: return
        with(binding) {
            tvTitle.text = ResourceUtils.getString(
                if (isMore!!) {
                    R.string.likeMate
                } else {
                    R.string.interest
                }
            )
            ivClose.setOnThrottledClickListener {
                dismissAllowingStateLoss()
            }
            // Tapping the area above the sheet also closes it.
            viewTop.setOnThrottledClickListener {
                dismissAllowingStateLoss()
            }
            tvCancel.setOnThrottledClickListener {
                dismissAllowingStateLoss()
            }
            tvConfirm.setOnThrottledClickListener {
                dismissAllowingStateLoss()
                onConfirmListener?.invoke(chosenTagIds)
            }
            if (isMore!!) {
                revTag.layoutManager = LinearLayoutManager(requireContext())
                // The parent adapter reports the full current selection, so the list is replaced
                // rather than toggled.
                adapter.register(ParentTag::class.java, TagParentAdapter {
                    chosenTagIds.clear()
                    chosenTagIds.addAll(it)
                })
            } else {
                revTag.layoutManager = FlexboxLayoutManager(requireContext())
                // For example, tapping unchosen tag id 5 at position 2 adds 5, replaces
                // childTags[2] with a chosen copy, and redraws only position 2.
                adapter.register(ChildTag::class.java, TagAdapter2 { position, childTag ->
                    if (childTag.isChoose)
                        chosenTagIds.add(childTag.id.toInt())
                    else
                        chosenTagIds.remove(childTag.id.toInt())
                    childTags[position] = childTags[position].copy(isChoose = childTag.isChoose)

                    // 局部刷新子标签
                    adapter.notifyItemChanged(position)
                })
            }
            revTag.adapter = adapter
        }
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        viewModel.tagIdLiveData.observe(viewLifecycleOwner) {
            if (isMore!!) {
                // 全量标签
                val tags = it?.allLists ?: return@observe
                adapter.items = tags
                // Marks each child tag from chosenTagIds before display, so preselected ids appear
                // chosen.
                tags.forEach {
                    it.childTags?.forEach { tag ->
                        tag.isChoose = chosenTagIds.contains(tag.id.toInt())
                    }
                }
                adapter.items = tags
                adapter.notifyDataSetChanged()
            } else {
                // 子标签
                val tagList = it?.parentVo?.childTags ?: return@observe
                // Cleared so that a repeated emission does not append duplicates.
                childTags.clear()
                tagList.forEach { tag ->
                    tag.isChoose = chosenTagIds.contains(tag.id.toInt())
                    childTags.add(tag)
                }
                adapter.items = childTags
                adapter.notifyDataSetChanged()
            }
        }
        // The observer is registered first, so the reply to this request reaches it.
        viewModel.getMateTag("19")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets a transparent background, full width with wrapped height, and anchors the sheet to
        // the bottom.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is absent, the selection starts empty.
        arguments?.getIntegerArrayList(ARG_CHOOSE_TAG_ID)?.also {
            chosenTagIds.addAll(it)
        }
        // Becomes null only when there are no arguments at all.
        isMore = arguments?.getBoolean(ARG_IS_MORE, false)
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogChooseTagBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    companion object {
        const val ARG_CHOOSE_TAG_ID = "choose_tag_id"

        // 是全量标签选择吗
        const val ARG_IS_MORE = "is_more"

        /**
         * If chooseChildTags is null, onCreate adds nothing, so no tag starts chosen.
         */
        fun newInstance(
            chooseChildTags: List<Int>?,
            moreTagDialog: Boolean
        ): ChooseTagDialog {
            val fragment = ChooseTagDialog()
            val args = bundleOf(ARG_CHOOSE_TAG_ID to chooseChildTags, ARG_IS_MORE to moreTagDialog)
            fragment.arguments = args
            return fragment
        }
    }

}
