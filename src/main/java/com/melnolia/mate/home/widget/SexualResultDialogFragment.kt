/*
 * Plays a one-shot SVGA animation and a label for the gender that was just set, then dismisses
 * itself when the animation finishes. show first broadcasts ChangeUserSexualEvent and then adds
 * the fragment with the gender in its "sexual" argument. The lazy property reads that argument
 * back. Any value other than Male, including a missing argument, takes the female branch.
 */
package com.melnolia.mate.home.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.anim.playSvgaOnLifecycle
import app.common.ResourceUtils
import app.events.ChangeUserSexualEvent
import app.model.enums.Gender
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutSexualResultDialogFragmentBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 更换性别结果
 */
class SexualResultDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: LayoutSexualResultDialogFragmentBinding
    /**
     * Read once on first access; the safe cast yields null if the argument is missing or is not a
     * Gender.
     */
    private val sexual: Gender? by lazy { arguments?.getSerializable("sexual") as? Gender }

    override fun getTheme(): Int {
        return R.style.CommonFullDialogWithoutDim
    }

    override val windowParams: WindowParams get() {
        return WindowParams(
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_200),
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_200),
            Gravity.CENTER
        )
    }

    override fun getWindowAnimationStyle(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutSexualResultDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single loop makes onFinished fire after one playthrough, which is what closes the
        // dialog.
        binding.svgaAnimation.loops = 1
        binding.svgaAnimation.clearsAfterDetached = true
        // The asset names the transition into the new gender, so Male plays female_to_male.svga.
        if (sexual == Gender.Male) {
            binding.svgaAnimation.playSvgaOnLifecycle(viewLifecycleOwner, "female_to_male.svga", true, onFinished = {
                dismissAllowingStateLoss()
            })
            // The shared format string is filled with the localized name of the new gender.
            binding.tvResult.text = ResourceUtils.getString(R.string.text_change_sexual, ResourceUtils.getString(R.string.text_sexual_male))
        } else {
            binding.svgaAnimation.playSvgaOnLifecycle(viewLifecycleOwner, "male_to_female.svga", true, onFinished = {
                dismissAllowingStateLoss()
            })
            binding.tvResult.text = ResourceUtils.getString(R.string.text_change_sexual, ResourceUtils.getString(R.string.text_sexual_female))
        }
    }

    companion object {

        fun show(fragmentManager: FragmentManager, sexual: Gender, isCancelable: Boolean = false): SexualResultDialogFragment {
            // Posted on every call, before the commit, so listeners are notified even if the
            // dialog never gets shown.
            LiveEventBus.get(ChangeUserSexualEvent::class.java).post(ChangeUserSexualEvent(sexual))
            val fragment = SexualResultDialogFragment()
            // Stored under the same "sexual" key that the lazy property reads back with
            // getSerializable.
            fragment.arguments = bundleOf("sexual" to sexual)
            fragment.isCancelable = isCancelable
            fragmentManager.beginTransaction().add(fragment, SexualResultDialogFragment::class.java.name).commitAllowingStateLoss()
            return fragment
        }

    }

}
