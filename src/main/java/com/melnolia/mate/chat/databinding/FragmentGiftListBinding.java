/*
 * Gives typed access to a LinearLayout and a RecyclerView inside the fragment_gift_list layout,
 * whose root must be a RelativeLayout. inflate creates the view tree without attaching it, adds
 * the root to the parent when asked, and passes it to bind. bind looks up both views by id, or
 * throws naming the one it could not find.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;

public final class FragmentGiftListBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llNormal;

    @NonNull
    public final RecyclerView revGift;

    public FragmentGiftListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llNormal,
                                   @NonNull RecyclerView revGift) {
        this.rootView = rootView;
        this.llNormal = llNormal;
        this.revGift = revGift;
    }

    /**
     * Looks up ll_normal before revGift; if both are missing, only ll_normal is named in the
     * exception.
     */
    @NonNull
    public static FragmentGiftListBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.ll_normal;
            LinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
            if (llNormal == null) {
                break missingId;
            }

            id = R.id.revGift;
            RecyclerView revGift = ViewBindings.findChildViewById(rootView, id);
            if (revGift == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a RelativeLayout, even when both
            // lookups succeeded.
            return new FragmentGiftListBinding((RelativeLayout) rootView, llNormal, revGift);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root, which bind expects, rather
        // than parent.
        View root = inflater.inflate(R.layout.fragment_gift_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from its XML, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
