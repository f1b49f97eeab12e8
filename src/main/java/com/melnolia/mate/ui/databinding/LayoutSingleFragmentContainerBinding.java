/*
 * Exposes a layout whose root is a single FrameLayout through two fields and getRoot. The inflate
 * overloads create that view, optionally attach it, and pass it to bind, which casts the root
 * directly instead of looking up child ids.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.ui.R;

import java.util.Objects;

/**
 * A view binding for the layout_single_fragment_container.xml layout file.
 */
public final class LayoutSingleFragmentContainerBinding implements ViewBinding {
    /**
     * Through bind, firstContainer and secondContainer refer to the same FrameLayout, which
     * getRoot also returns.
     */
    @NonNull
    public final FrameLayout firstContainer;
    @NonNull
    public final FrameLayout secondContainer;

    public LayoutSingleFragmentContainerBinding(@NonNull FrameLayout firstContainer, @NonNull FrameLayout secondContainer) {
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return firstContainer;
    }

    @NonNull
    public static LayoutSingleFragmentContainerBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView. A root that is not a FrameLayout fails
        // at the next cast with ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        FrameLayout firstContainer = (FrameLayout) rootView;
        FrameLayout secondContainer = (FrameLayout) rootView;

        return new LayoutSingleFragmentContainerBinding(firstContainer, secondContainer);
    }

    @NonNull
    public static LayoutSingleFragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false applies its layout parameters without attaching. Attaching is
        // done below, and only on request.
        View popupState = inflater.inflate(R.layout.layout_single_fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return LayoutSingleFragmentContainerBinding.bind(popupState);
    }

    @NonNull
    public static LayoutSingleFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent-derived layout parameters, and false keeps addView from being
        // reached.
        return inflate(inflater, null, false);
    }
}
