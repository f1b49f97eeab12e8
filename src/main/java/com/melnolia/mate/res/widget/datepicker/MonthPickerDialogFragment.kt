/*
 * Shows a year-and-month picker dialog anchored to the bottom of the screen, preset from an
 * optional date string. create stores that string under ARG_SELECT_DATE; onViewCreated reads it
 * through readArguments into selectedYear and the 0-based selectedMonth, then loads the pickers
 * with the month shifted to 1-based. Confirm passes the choice to onDateSelected as a yyyy-MM-dd
 * string for the last day of that month and to onMonthPicked as year and month, then dismisses;
 * tapping viewTop also dismisses.
 */
package com.melnolia.mate.res.widget.datepicker

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.scope2.setOnThrottledClickListener
import app.util3.DateUtils2
import com.belrovio.res.R
import com.belrovio.res.databinding.DialogFragmentMonthDataPickerBinding
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 需要在dialog弹出前给[onDateSelected]赋值，保证数据设置正确
 */
class MonthPickerDialogFragment : DialogFragment() {
    companion object {
        const val ARG_SELECT_DATE = "select_date"

        fun create(selectDate: String? = null) =
            MonthPickerDialogFragment().apply {
                arguments = bundleOf(
                    ARG_SELECT_DATE to selectDate
                )
            }
    }

    private var binding: DialogFragmentMonthDataPickerBinding? = null
    var onDateSelected: ((String) -> Unit)? = null
    /**
     * Called with the picker year and the 1-based picker month.
     */
    var onMonthPicked: ((Int, Int) -> Unit)? = null

    val selectedDateString: String?
        get() = formatSelectedDate(SimpleDateFormat("yyyy-MM-dd", Locale("da", "DK")))

    var selectedYear = 0
    var selectedMonth = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent background, a full-width window sized to its content and bottom gravity
        // make the dialog sit along the bottom edge.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentMonthDataPickerBinding
            .inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { readArguments(it) }
        binding?.let {
            it.tvCancel.setOnClickListener { dismiss() }
            it.tvConfirm.setOnClickListener { _ ->
                onDateSelected?.invoke(selectedDateString ?: "")
                onMonthPicked?.invoke(
                    it.yearPicker.selectedYear,
                    it.monthPicker.selectedMonth,
                )
                dismiss()
            }
            it.viewTop.setOnThrottledClickListener {
                dismiss()
            }

            // Captured once and used as monthPicker.maxDate when the current year is selected.
            val now = System.currentTimeMillis()
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            it.yearPicker.selectedYear = selectedYear
            it.monthPicker.selectedMonth = selectedMonth + 1

            // Only the current year sets a max date; every selection passes the year on to the
            // month picker.
            it.yearPicker.setOnYearSelectedListener { year ->
                context ?: return@setOnYearSelectedListener
                if (year == currentYear) {
                    it.monthPicker.maxDate = now
                }
                it.monthPicker.setYear(it.yearPicker.selectedYear)
            }
        }
    }

    fun readArguments(arguments: Bundle) {
        val selectDate = arguments.getString(ARG_SELECT_DATE)
        val calendar = Calendar.getInstance()

        // A null or blank string leaves the calendar at the current moment, so the dialog opens on
        // the current month.
        if (selectDate != null && !selectDate.isBlank()) {
            calendar.time = DateUtils2.parse(selectDate)
        }

        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
    }

    fun formatSelectedDate(dateFormat: DateFormat): String? {
        // The 1-based picker month is passed as a 0-based Calendar month, so picker month 2 is
        // read as March and day 0 steps back to the last day of February; picker month 12
        // overflows to January of the next year, and day 0 gives December 31 of the selected year.
        return dateFormat.format(Calendar.getInstance().also {
            // day 0 rolls back to the last day of the selected (1-based) month
            it.set(
                binding?.yearPicker?.selectedYear ?: 0,
                (binding?.monthPicker?.selectedMonth ?: 0),
                0
            )
        }.time)
    }
}
