/*
 * Exposes a layout whose root is a single StateView through two public fields and getRoot. Both
 * inflate overloads build the view and hand it to bind, which casts the root itself instead of
 * searching beneath it for child ids.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.ui.R;
import com.melnolia.mate.ui.widget.StateView;

import java.util.Objects;

/**
 * A view binding for the item_state_view.xml layout file.
 */
public final class ItemStateViewBinding implements ViewBinding {
    /**
     * Through bind, both fields come from the same cast, so they refer to one StateView object.
     */
    @NonNull
    public final StateView firstStateView;
    @NonNull
    public final StateView secondStateView;

    public ItemStateViewBinding(@NonNull StateView firstStateView, @NonNull StateView secondStateView) {
        this.firstStateView = firstStateView;
        this.secondStateView = secondStateView;
    }

    @Override
    @NonNull
    public StateView getRoot() {
        return firstStateView;
    }

    @NonNull
    public static ItemStateViewBinding bind(@NonNull View rootView) {
        // A null rootView fails here with the message rootView. A non-null view of another type
        // fails at the cast with ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        StateView firstStateView = (StateView) rootView;
        StateView secondStateView = (StateView) rootView;

        return new ItemStateViewBinding(firstStateView, secondStateView);
    }

    @NonNull
    public static ItemStateViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout parameters from parent without
        // attaching. Attaching is done next, and only when asked.
        View popupState = inflater.inflate(R.layout.item_state_view, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return ItemStateViewBinding.bind(popupState);
    }

    @NonNull
    public static ItemStateViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
