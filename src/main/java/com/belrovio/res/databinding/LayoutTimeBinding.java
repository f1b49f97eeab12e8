package com.belrovio.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.res.widget.datepicker.time.HourPicker;
import com.melnolia.mate.res.widget.datepicker.time.MinutePicker;
import com.belrovio.res.R;

/**
 * View binding for the {@code layout_time} layout.
 */
public final class LayoutTimeBinding implements ViewBinding {
  /**
   * Holds the hour and minute pickers from layout_time. Both are non-null when the binding is
   * built through bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HourPicker hourPicker;

  @NonNull
  public final MinutePicker minutePicker;

  public LayoutTimeBinding(@NonNull LinearLayout rootView, @NonNull HourPicker hourPicker,
      @NonNull MinutePicker minutePicker) {
    this.rootView = rootView;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithGroup(inflater, null, false);
  }

  /**
   * Inflates the layout using {@code parent} for its layout parameters.
   * @param inflater for instantiating the {@link android.view.View}.
   * @param parent The parent that the {@link android.view.View} will be attached to.
   * @param attachToGroup whether the inflated view is added to {@code parent}
   */
  @NonNull
  public static LayoutTimeBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToGroup) {
    // Detached inflation keeps the returned view as the layout root. When attachToGroup is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_time, parent, false);
    if (attachToGroup){
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimeBinding bind(@NonNull View rootView) {
    // id records which lookup failed, so the error names that picker.
    int id;
    missingId: {
      // The ids carry a _layout_time suffix that the field names drop. Renaming an id in the
      // layout must be matched here.
      id = R.id.hourPicker_layout_time;
      HourPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker_layout_time;
      MinutePicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws.
      return new LayoutTimeBinding((LinearLayout) rootView, hourPicker, minutePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
