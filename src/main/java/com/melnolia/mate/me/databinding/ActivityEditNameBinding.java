/*
 * Wraps the edit name layout so callers get its text field, clear icon and three text views as
 * final typed fields. Both inflate overloads funnel into bind, which looks up the five required
 * views one after another. bind either builds the binding from all of them or throws a
 * NullPointerException that names the first absent id.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;

public final class ActivityEditNameBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText etName;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvDone;

    /**
     * Called by bind once every view has been found; each field is assigned once and never
     * changes.
     */
    public ActivityEditNameBinding(@NonNull LinearLayout rootView, @NonNull EditText etName,
            @NonNull ImageView ivClear, @NonNull TextView tvCancel, @NonNull TextView tvCount,
            @NonNull TextView tvDone) {
        this.rootView = rootView;
        this.etName = etName;
        this.ivClear = ivClear;
        this.tvCancel = tvCancel;
        this.tvCount = tvCount;
        this.tvDone = tvDone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the inflated layout and not the parent;
        // attaching, if requested, happens through addView.
        View root = inflater.inflate(R.layout.activity_edit_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditNameBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order et_name, iv_clear, tv_cancel, tv_count, tv_done decides which id is
        // reported. If both tv_count and tv_done are missing, only tv_count appears in the message
        // because the block exits at its check.
        missingId: {
            id = R.id.et_name;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_done;
            TextView tvDone = ViewBindings.findChildViewById(rootView, id);
            if (tvDone == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout or this cast fails.
            return new ActivityEditNameBinding((LinearLayout) rootView, etName, ivClear, tvCancel,
                    tvCount, tvDone);
        }
        // Reached only through a break, so id is the id of a lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
