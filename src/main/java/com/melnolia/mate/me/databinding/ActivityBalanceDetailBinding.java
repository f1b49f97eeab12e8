/*
 * Holds typed references to the views of the balance detail layout so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or calls bind directly on a view that already holds that
 * layout. bind resolves ten required child views in a fixed order. It fails with a
 * NullPointerException naming the first one it cannot find. On success every field is final, so
 * the binding never changes after construction.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.hjq.bar.TitleBar;

/**
 * Each field refers to a view inside the tree under rootView, and getRoot returns that root as the
 * view to display.
 */
public final class ActivityBalanceDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout rlOrder;

    @NonNull
    public final RelativeLayout rlTime;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final TextView tvOrderCopy;

    @NonNull
    public final TextView tvOrderDesc;

    @NonNull
    public final TextView tvOrderTitle;

    @NonNull
    public final TextView tvTimeDesc;

    @NonNull
    public final TextView tvTimeTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Stores the views exactly as given and checks none of them; bind is the path that ensures
     * each one was actually found, so callers using this constructor directly must supply that
     * guarantee themselves.
     */
    public ActivityBalanceDetailBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout rlOrder, @NonNull RelativeLayout rlTime,
            @NonNull TitleBar titleBar, @NonNull TextView tvNum, @NonNull TextView tvOrderCopy,
            @NonNull TextView tvOrderDesc, @NonNull TextView tvOrderTitle,
            @NonNull TextView tvTimeDesc, @NonNull TextView tvTimeTitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rlOrder = rlOrder;
        this.rlTime = rlTime;
        this.titleBar = titleBar;
        this.tvNum = tvNum;
        this.tvOrderCopy = tvOrderCopy;
        this.tvOrderDesc = tvOrderDesc;
        this.tvOrderTitle = tvOrderTitle;
        this.tvTimeDesc = tvTimeDesc;
        this.tvTimeTitle = tvTimeTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBalanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the returned root gets no layout parameters
        // derived from a parent and is not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBalanceDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root.
        // Attachment is always false here and done by addView below, so root is the inflated
        // layout itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_balance_detail, parent, false);
        // When attachToParent is true the parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBalanceDetailBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that after a break it still holds the id of
        // the lookup that failed, which the error message reports.
        int id;
        // Lookups run in this order and stop at the first missing view. For example, if rl_order
        // is present but rl_time is absent, the break leaves id equal to R.id.rl_time and no later
        // view is looked up.
        missingId: {
            id = R.id.rl_order;
            RelativeLayout rlOrder = ViewBindings.findChildViewById(rootView, id);
            if (rlOrder == null) {
                break missingId;
            }

            id = R.id.rl_time;
            RelativeLayout rlTime = ViewBindings.findChildViewById(rootView, id);
            if (rlTime == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_num;
            TextView tvNum = ViewBindings.findChildViewById(rootView, id);
            if (tvNum == null) {
                break missingId;
            }

            id = R.id.tv_order_copy;
            TextView tvOrderCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderCopy == null) {
                break missingId;
            }

            id = R.id.tv_order_desc;
            TextView tvOrderDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderDesc == null) {
                break missingId;
            }

            id = R.id.tv_order_title;
            TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderTitle == null) {
                break missingId;
            }

            id = R.id.tv_time_desc;
            TextView tvTimeDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeDesc == null) {
                break missingId;
            }

            id = R.id.tv_time_title;
            TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeTitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here instead of a missing-view error.
            return new ActivityBalanceDetailBinding((LinearLayout) rootView, rlOrder, rlTime,
                    titleBar, tvNum, tvOrderCopy, tvOrderDesc, tvOrderTitle, tvTimeDesc,
                    tvTimeTitle, tvTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the exception
        // text shows the readable id of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
