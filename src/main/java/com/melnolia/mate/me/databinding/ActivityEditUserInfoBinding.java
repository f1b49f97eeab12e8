/*
 * Gives typed access to the user info edit layout: six SettingTabView rows and a TitleBar under a
 * LinearLayout root. Callers either inflate it through an inflate overload or bind an existing
 * view, and both routes end in bind. bind resolves the seven children in a fixed order. The first
 * child it cannot find aborts binding with a NullPointerException carrying that child's resource
 * name, so a partly bound object is never returned.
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
import com.melnolia.mate.me.ui.SettingTabView;
import com.hjq.bar.TitleBar;

public final class ActivityEditUserInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingTabView stvAge;

    @NonNull
    public final SettingTabView stvAvatar;

    @NonNull
    public final SettingTabView stvGender;

    @NonNull
    public final SettingTabView stvInterest;

    @NonNull
    public final SettingTabView stvLike;

    @NonNull
    public final SettingTabView stvNickname;

    @NonNull
    public final TitleBar titleBar;

    /**
     * All seven views are required; the constructor accepts its arguments as given and leaves
     * validation to bind.
     */
    public ActivityEditUserInfoBinding(@NonNull LinearLayout rootView,
            @NonNull SettingTabView stvAge, @NonNull SettingTabView stvAvatar,
            @NonNull SettingTabView stvGender, @NonNull SettingTabView stvInterest,
            @NonNull SettingTabView stvLike, @NonNull SettingTabView stvNickname,
            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.stvAge = stvAge;
        this.stvAvatar = stvAvatar;
        this.stvGender = stvGender;
        this.stvInterest = stvInterest;
        this.stvLike = stvLike;
        this.stvNickname = stvNickname;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root carries no layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so inflate returns the new root rather than the parent;
        // attaching is done separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_edit_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditUserInfoBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before the lookup. If stv_gender is missing after stv_age and
        // stv_avatar were found, the break leaves id equal to R.id.stv_gender and the message
        // names that view.
        missingId: {
            id = R.id.stv_age;
            SettingTabView stvAge = ViewBindings.findChildViewById(rootView, id);
            if (stvAge == null) {
                break missingId;
            }

            id = R.id.stv_avatar;
            SettingTabView stvAvatar = ViewBindings.findChildViewById(rootView, id);
            if (stvAvatar == null) {
                break missingId;
            }

            id = R.id.stv_gender;
            SettingTabView stvGender = ViewBindings.findChildViewById(rootView, id);
            if (stvGender == null) {
                break missingId;
            }

            id = R.id.stv_interest;
            SettingTabView stvInterest = ViewBindings.findChildViewById(rootView, id);
            if (stvInterest == null) {
                break missingId;
            }

            id = R.id.stv_like;
            SettingTabView stvLike = ViewBindings.findChildViewById(rootView, id);
            if (stvLike == null) {
                break missingId;
            }

            id = R.id.stv_nickname;
            SettingTabView stvNickname = ViewBindings.findChildViewById(rootView, id);
            if (stvNickname == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast assumes the outermost view of the inflated layout is a LinearLayout.
            return new ActivityEditUserInfoBinding((LinearLayout) rootView, stvAge, stvAvatar,
                    stvGender, stvInterest, stvLike, stvNickname, titleBar);
        }
        // Converts the numeric id into its resource name so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
