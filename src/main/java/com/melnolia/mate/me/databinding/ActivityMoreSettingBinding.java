/*
 * Binds the more settings layout, which holds a title bar and a row exposed through a nested
 * ItemSettingBinding. bind first finds the rl_account view and wraps it with
 * ItemSettingBinding.bind, then finds titleBar. It throws a NullPointerException naming the first
 * id not found.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.hjq.bar.TitleBar;

public final class ActivityMoreSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * This field is a binding, not a view; the row's own views are reached through it.
     */
    @NonNull
    public final ItemSettingBinding rlAccount;

    @NonNull
    public final TitleBar titleBar;

    public ActivityMoreSettingBinding(@NonNull LinearLayout rootView,
            @NonNull ItemSettingBinding rlAccount, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.rlAccount = rlAccount;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_more_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMoreSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rl_account;
            // Looked up as a plain View because only the nested binding needs its concrete type.
            View rlAccount = ViewBindings.findChildViewById(rootView, id);
            if (rlAccount == null) {
                break missingId;
            }
            // The nested bind runs before titleBar is searched, so it runs even when titleBar
            // later turns out to be missing.
            ItemSettingBinding binding_rlAccount = ItemSettingBinding.bind(rlAccount);

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new ActivityMoreSettingBinding((LinearLayout) rootView, binding_rlAccount,
                    titleBar);
        }
        // id holds R.id.rl_account or R.id.titleBar here, whichever lookup broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
