/*
 * Binds the layout_date layout, a LinearLayout holding day, month and year pickers, to typed
 * fields. inflate and inflateWithGroup create the tree and pass its root to bind, which looks up
 * the three pickers by id. A binding is returned only when all three exist. Field names differ
 * from the ids, since each id carries a _layout_date suffix.
 */
package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.res.widget.datepicker.DayPicker;
import com.melnolia.mate.res.widget.datepicker.MonthPicker;
import com.melnolia.mate.res.widget.datepicker.YearPicker;
import com.belrovio.res.R;

/**
 * View binding for the {@code layout_date} layout.
 */
public final class LayoutDateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DayPicker dayPicker;

  @NonNull
  public final MonthPicker monthPicker;

  @NonNull
  public final YearPicker yearPicker;

  public LayoutDateBinding(@NonNull LinearLayout rootView, @NonNull DayPicker dayPicker,
      @NonNull MonthPicker monthPicker, @NonNull YearPicker yearPicker) {
    this.rootView = rootView;
    this.dayPicker = dayPicker;
    this.monthPicker = monthPicker;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is left for the caller to
    // attach.
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static LayoutDateBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // parent supplies layout parameters only, and the view is added by hand below, so
    // attachToGroup true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_date, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDateBinding bind(@NonNull View rootView) {
    int id;
    // The ids are suffixed forms such as dayPicker_layout_date, so renaming them in the layout
    // file needs matching changes here. A null lookup breaks to the throw with id still set to
    // that picker's id, so the day picker is reported first if several are missing.
    missingId: {
      id = R.id.dayPicker_layout_date;
      DayPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.monthPicker_layout_date;
      MonthPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.yearPicker_layout_date;
      YearPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // All three pickers were found. The cast needs rootView to be a LinearLayout, otherwise it
      // throws ClassCastException.
      return new LayoutDateBinding((LinearLayout) rootView, dayPicker, monthPicker, yearPicker);
    }
    // Converts the numeric id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
