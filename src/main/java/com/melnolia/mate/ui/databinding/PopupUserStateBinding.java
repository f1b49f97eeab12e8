/*
 * Binds the user state popup layout: a ShapeLinearLayout root with busy and free ImageViews and
 * LinearLayouts found by id. inflate creates the root and passes it to bind. bind looks up
 * iv_busy, iv_free, ll_busy and ll_free in that order and throws at the first id it cannot find.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;
import com.hjq.shape.layout.ShapeLinearLayout;

/**
 * A view binding for the popup_user_state.xml layout file.
 */
public final class PopupUserStateBinding implements ViewBinding {
    @NonNull
    public final ShapeLinearLayout rootLayout;
    @NonNull
    public final LinearLayout busyLayout;
    @NonNull
    public final ImageView busyImageView;
    @NonNull
    public final ImageView freeImageView;
    @NonNull
    public final LinearLayout freeLayout;

    /**
     * Parameter order differs from field order: both images come before both layouts. bind passes
     * arguments in this order, so a caller must match it and not the field order.
     */
    public PopupUserStateBinding(@NonNull ShapeLinearLayout rootLayout, @NonNull ImageView busyImageView, @NonNull ImageView freeImageView, @NonNull LinearLayout busyLayout, @NonNull LinearLayout freeLayout) {
        this.rootLayout = rootLayout;
        this.busyLayout = busyLayout;
        this.busyImageView = busyImageView;
        this.freeImageView = freeImageView;
        this.freeLayout = freeLayout;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupUserStateBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id on the missing view. For example, if
        // both images are found but ll_busy is not, the exception names ll_busy and ll_free is
        // never searched.
        missingId:
        {
            id = R.id.iv_busy;
            ImageView busyImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (busyImageView == null) {
                break missingId;
            }

            id = R.id.iv_free;
            ImageView freeImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (freeImageView == null) {
                break missingId;
            }

            id = R.id.ll_busy;
            LinearLayout busyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (busyLayout == null) {
                break missingId;
            }

            id = R.id.ll_free;
            LinearLayout freeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (freeLayout == null) {
                break missingId;
            }

            // The root is cast to ShapeLinearLayout only after all four lookups succeed. A root of
            // another type throws ClassCastException.
            return new PopupUserStateBinding((ShapeLinearLayout) rootView, busyImageView, freeImageView, busyLayout, freeLayout);
        }
        // The message uses the resource name of id, not its int value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PopupUserStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false takes layout parameters without attaching. A true
        // attachToParent with a null parent throws at addView.
        View popupState = inflater.inflate(R.layout.popup_user_state, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return PopupUserStateBinding.bind(popupState);
    }

    @NonNull
    public static PopupUserStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
