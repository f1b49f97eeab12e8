/*
 * Binds the bottom list dialog layout: a LinearLayout root holding a ShapeRecyclerView and a
 * ShapeFrameLayout, each found by id. inflate creates the layout, optionally attaches it to a
 * parent, and passes it to bind. bind looks up rcvList first and then sflCancel, and throws at the
 * first id it cannot find.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.ui.R;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeRecyclerView;

/**
 * A view binding for the layout_bottom_list_dialog.xml layout file.
 */
public final class LayoutBottomListDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ShapeRecyclerView listRecyclerView;
    @NonNull
    public final ShapeFrameLayout cancelFrameLayout;

    public LayoutBottomListDialogBinding(@NonNull LinearLayout rootLayout, @NonNull ShapeRecyclerView listRecyclerView, @NonNull ShapeFrameLayout cancelFrameLayout) {
        this.rootLayout = rootLayout;
        this.listRecyclerView = listRecyclerView;
        this.cancelFrameLayout = cancelFrameLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutBottomListDialogBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump to the throw below with id still set. If
        // rcvList is missing, the message names rcvList and sflCancel is never searched.
        missingId:
        {
            id = R.id.rcvList;
            ShapeRecyclerView listRecyclerView = (ShapeRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listRecyclerView == null) {
                break missingId;
            }

            id = R.id.sflCancel;
            ShapeFrameLayout cancelFrameLayout = (ShapeFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (cancelFrameLayout == null) {
                break missingId;
            }

            // The root is cast here, after both children are found. A root that is not a
            // LinearLayout throws ClassCastException, not the missing-id exception.
            return new LayoutBottomListDialogBinding((LinearLayout) rootView, listRecyclerView, cancelFrameLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutBottomListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the root's layout parameters from
        // parent. The explicit addView then attaches it only when attachToParent is true.
        View popupState = inflater.inflate(R.layout.layout_bottom_list_dialog, parent, false);
        if (attachToParent) {
            parent.addView(popupState);
        }
        return LayoutBottomListDialogBinding.bind(popupState);
    }

    @NonNull
    public static LayoutBottomListDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout parameters, and false keeps addView from
        // being reached.
        return inflate(inflater, null, false);
    }
}
