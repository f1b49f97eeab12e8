/*
 * Shows a bottom-anchored wheel picker over an integer array resource and reports the chosen
 * number as a string. newInstance packs the array resource id and starting index into arguments,
 * and onCreate reads them back. initViews fills the wheel from that resource and moves it to the
 * index. Confirm looks up the wheel's current position in the same list before calling onSelected.
 * Callers set onSelected directly on the instance; it is not stored in the arguments.
 */
package com.melnolia.mate.me.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.DialogAgeNumBinding

class AgeNumFragment : BaseDialogFragment() {
    private var arrayId: Int? = R.array.age_num
    private var selectedIndex:Int?=0
    private var binding: DialogAgeNumBinding? = null
    var onSelected: ((String) -> Unit)? = null

    companion object {
        const val ARG_ARRAY_ID = "array_id"
        const val ARG_SELECTED_INDEX = "selected_index"

        fun newInstance(arrayId: Int?, selectedIndex: Int): AgeNumFragment =
            AgeNumFragment().apply {
                arguments = bundleOf(
                    ARG_ARRAY_ID to arrayId,
                    ARG_SELECTED_INDEX to selectedIndex
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the field defaults. A missing key reads as 0, and the fields become null only
        // when no arguments bundle was set.
        arrayId = arguments?.getInt(ARG_ARRAY_ID)
        selectedIndex = arguments?.getInt(ARG_SELECTED_INDEX)
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogAgeNumBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so no view reference outlives the view; the binding?. calls below then do
        // nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the layout draw its own shape, while full width,
        // content height and bottom gravity pin the panel to the screen's lower edge.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    private fun initViews() {
        binding?.run {
            ivClose.setOnThrottledClickListener { dismissAllowingStateLoss() }
            viewGiftTop.setOnThrottledClickListener { dismissAllowingStateLoss() }
            // The wheel is filled with the raw resource values, so dataList and the wheel
            // positions share one index.
            val array = resources.getIntArray(arrayId!!)
            val dataList: List<Int> = array.toList()
            wheelPicker.setDataList(dataList)
            wheelPicker.setCurrentPosition(selectedIndex!!)
            tvCancel.setOnThrottledClickListener { dismissAllowingStateLoss() }
            tvConfirm.setOnThrottledClickListener {
                dismissAllowingStateLoss()
                val selectIndex = wheelPicker.currentPosition
                // Example: with array values 18, 19, 20 and the wheel at position 2, onSelected
                // receives "20".
                val value = dataList[selectIndex]
                onSelected?.invoke(value.toString())
            }
        }
    }
}
