/*
 * Binds the blacklist layout, whose root is a ConstraintLayout, to typed fields for its list, its
 * state view and its title bar. The inflate methods create the layout and hand it to bind. bind
 * finds the three required children in order and throws a NullPointerException naming the first
 * one missing.
 */
package com.melnolia.mate.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.me.R;
import com.melnolia.mate.ui.widget.StateView;
import com.hjq.bar.TitleBar;

public final class ActivityBlacklistBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView revBlack;

    @NonNull
    public final StateView stateView;

    @NonNull
    public final TitleBar titleBar;

    public ActivityBlacklistBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView revBlack, @NonNull StateView stateView,
            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.revBlack = revBlack;
        this.stateView = stateView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly, so root is the new layout itself. The parent only
        // supplies layout parameters, and addView attaches the root when asked, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_blacklist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBlacklistBinding bind(@NonNull View rootView) {
        int id;
        // A break jumps past the return to the error path with id still set to the failed lookup.
        // For example, it holds R.id.stateView if revBlack was found but stateView was not.
        missingId: {
            id = R.id.revBlack;
            RecyclerView revBlack = ViewBindings.findChildViewById(rootView, id);
            if (revBlack == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout.
            return new ActivityBlacklistBinding((ConstraintLayout) rootView, revBlack, stateView,
                    titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
