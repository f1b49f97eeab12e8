/*
 * Gives typed access to a LinearLayout and a RecyclerView inside layout_gift_noble_fragment, under
 * a RelativeLayout root. inflate builds the tree without attaching it, optionally adds it to the
 * parent, and passes the root to bind. bind finds both views by id, or throws naming the first
 * missing one.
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

public final class LayoutGiftNobleFragmentBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final RecyclerView rcvList;

    public LayoutGiftNobleFragmentBinding(@NonNull RelativeLayout rootView,
                                          @NonNull LinearLayout emptyLayout, @NonNull RecyclerView rcvList) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.rcvList = rcvList;
    }

    /**
     * Looks up empty_layout before rcv_list; if both are missing, only empty_layout is named.
     */
    @NonNull
    public static LayoutGiftNobleFragmentBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId:
        {
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.rcv_list;
            RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
            if (rcvList == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout, even after both
            // lookups pass.
            return new LayoutGiftNobleFragmentBinding((RelativeLayout) rootView, emptyLayout,
                    rcvList);
        }
        // The message carries the resource name of the failed id, such as one ending in
        // id/rcv_list, rather than its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutGiftNobleFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives this layout's root and not parent; parent then
        // only supplies layout params.
        View root = inflater.inflate(R.layout.layout_gift_noble_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGiftNobleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
