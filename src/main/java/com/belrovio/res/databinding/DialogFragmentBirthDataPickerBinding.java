/*
 * Binds the views of the dialog_fragment_birth_data_picker layout. inflate creates the layout and
 * passes its root to bind. bind finds the cancel and confirm texts and the year, month and day
 * pickers by id, then keeps them in final fields. A view that is missing from the layout makes
 * bind throw a NullPointerException that names its id.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.mate.res.widget.datepicker.DayPicker;
import com.melnolia.mate.res.widget.datepicker.MonthPicker;
import com.melnolia.mate.res.widget.datepicker.YearPicker;
import com.belrovio.res.R;

/**
 * View binding for the {@code dialog_fragment_birth_data_picker} layout.
 */
public final class DialogFragmentBirthDataPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final YearPicker yearPicker;

  @NonNull
  public final MonthPicker monthPicker;

  @NonNull
  public final DayPicker dayPicker;

  /**
   * bind calls this only after every view has been found.
   */
  public DialogFragmentBirthDataPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull YearPicker yearPicker, @NonNull MonthPicker monthPicker, @NonNull DayPicker dayPicker) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.yearPicker = yearPicker;
    this.monthPicker = monthPicker;
    this.dayPicker = dayPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentBirthDataPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the layout's own root comes back and
    // can be handed to bind; an attached inflate would return parent instead. When attachToParent
    // is true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_fragment_birth_data_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBirthDataPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first view that was
    // not found, and the later lookups are never tried.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.year_picker;
      YearPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      id = R.id.month_picker;
      MonthPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.day_picker;
      DayPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root view of any other type throws
      // ClassCastException here.
      return new DialogFragmentBirthDataPickerBinding((LinearLayout) rootView, tvCancel, tvConfirm, yearPicker, monthPicker, dayPicker);
    }
    // getResourceName gives the id's full package:type/name form for the message, for example one
    // ending in id/tv_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
