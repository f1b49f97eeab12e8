/*
 * Shows a year, month and day picker dialog, preset from an optional date string and limited to a
 * span of years ending at the current year. create packs the span and the date into arguments;
 * onViewCreated reads them through readArguments into selectedYear, selectedMonth and selectedDay,
 * then loads the pickers. Confirm passes the pickers' values to onDateSelected as a yyyy-MM-dd
 * string and to onDatePicked as numbers. The pickers count months from 1 while the stored fields
 * and Calendar count from 0, hence the +1 and -1 shifts.
 */
package com.melnolia.mate.res.widget.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.util3.DateUtils2
import com.belrovio.res.R
import com.belrovio.res.databinding.DialogFragmentBirthDataPickerBinding
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 需要在dialog弹出前给[onDateSelected]赋值，保证数据设置正确
 */
class DatePickerDialogFragment : DialogFragment() {
    companion object {
        fun create(distanceStartYear: Int? = 100, selectDate: String? = null) =
            DatePickerDialogFragment().apply {
                arguments = bundleOf(
                    "distanceStartYear" to distanceStartYear,
                    "select_date" to selectDate
                )
            }
    }

    private var binding: DialogFragmentBirthDataPickerBinding? = null
    var onDateSelected: ((String) -> Unit)? = null
    /**
     * Called with the year, the 1-based month and the day as shown on the pickers.
     */
    var onDatePicked: ((Int, Int, Int) -> Unit)? = null

    val selectedDateString: String?
        get() = formatSelectedDate(SimpleDateFormat("yyyy-MM-dd", Locale("da", "DK")))

    /**
     * Initial date from the arguments, month 0-based as in Calendar; within this class only
     * readArguments writes these, so turning the pickers does not change them.
     */
    var selectedYear = 0
    var selectedMonth = 0
    var selectedDay = 0
    private var distanceStartYear = 100

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            // Assigning the attributes back to the window is what makes it apply the full width
            // and the 35% dim.
            it.attributes = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                dimAmount = 0.35f
            }
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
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
        binding = DialogFragmentBirthDataPickerBinding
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
                onDatePicked?.invoke(
                    it.yearPicker.selectedYear,
                    it.monthPicker.selectedMonth,
                    it.dayPicker.selectedDay
                )
            }

            // Captured once, so the limit set when the current year is chosen is the moment the
            // view was created.
            val now = System.currentTimeMillis()
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            it.yearPicker.selectedYear = selectedYear
            // With the default span of 100, the years run from 100 years before the current year
            // up to the current year.
            it.yearPicker.setRange(currentYear - distanceStartYear, currentYear)
            // Calendar.MONTH 0 (January) is shown on the picker as 1.
            it.monthPicker.selectedMonth = selectedMonth + 1
            it.dayPicker.selectedDay = selectedDay

            it.yearPicker.setOnYearSelectedListener { year ->
                context ?: return@setOnYearSelectedListener
                if (year == currentYear) {
                    it.monthPicker.maxDate = now
                    it.dayPicker.maxDate = now
                }
                it.monthPicker.setYear(it.yearPicker.selectedYear)
                it.dayPicker.updateDays(it.yearPicker.selectedYear, it.monthPicker.selectedMonth)
            }
        }
    }

    fun readArguments(arguments: Bundle) {
        distanceStartYear = arguments.getInt("distanceStartYear")

        val selectDate = arguments.getString("select_date")
        val calendar = Calendar.getInstance()

        // A null or blank string leaves the calendar at the current moment, so the dialog opens on
        // today.
        if (selectDate != null && !selectDate.isBlank()) {
            calendar.time = DateUtils2.parse(selectDate)
        }

        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun formatSelectedDate(dateFormat: DateFormat): String? {
        return dateFormat.format(Calendar.getInstance().also {
            // Picker month 3 becomes Calendar month 2; the time of day stays that of the moment of
            // the call.
            it.set(
                binding?.yearPicker?.selectedYear ?: 0,
                (binding?.monthPicker?.selectedMonth ?: 0) - 1, // 0-11
                binding?.dayPicker?.selectedDay ?: 0
            )
        }.time)
    }
}
