/*
 * Holds typed references to the views of the layout_body_beauty_control layout, under a
 * LinearLayout root. inflate builds the layout and passes it to bind, which looks up seven child
 * views by id in a fixed order. Once all are found, bind builds the binding; a missing child ends
 * bind with a NullPointerException naming its id. The root LinearLayout fills both rootView and
 * beautyControlLayout, so those two fields always refer to the same object.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.live.core.seekbar.DiscreteSeekBar;

public final class LayoutBodyBeautyControlBinding implements ViewBinding {
    /**
     * This is the same object as rootView, so calls made through either field act on the one root
     * view.
     */
    @NonNull
    public final LinearLayout beautyControlLayout;
    /**
     * This is typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View ivLine;
    @NonNull
    public final ImageView ivRecover;
    @NonNull
    public final SwitchCompat keyBeauty;
    /**
     * Found by id recycler_view. The field names differ from their ids here, as with seekBeauty
     * (seek_bar), keyBeauty (switch_compat) and ivRecover (iv_beauty_recover).
     */
    @NonNull
    public final RecyclerView listBeauty;
    @NonNull
    public final LinearLayout lytBeautyRecover;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final DiscreteSeekBar seekBeauty;
    @NonNull
    public final TextView tvRecover;

    /**
     * Parameter order differs from field order: root, beautyControlLayout, recover icon, line,
     * recover row, list, seek bar, switch, then recover text. bind follows this order.
     */
    public LayoutBodyBeautyControlBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout beautyControlLayout,
            @NonNull ImageView ivRecover, @NonNull View ivLine, @NonNull LinearLayout lytBeautyRecover,
            @NonNull RecyclerView listBeauty, @NonNull DiscreteSeekBar seekBeauty, @NonNull SwitchCompat keyBeauty,
            @NonNull TextView tvRecover) {
        this.rootView = rootView;
        this.beautyControlLayout = beautyControlLayout;
        this.ivRecover = ivRecover;
        this.ivLine = ivLine;
        this.lytBeautyRecover = lytBeautyRecover;
        this.listBeauty = listBeauty;
        this.seekBeauty = seekBeauty;
        this.keyBeauty = keyBeauty;
        this.tvRecover = tvRecover;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutBodyBeautyControlBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, so the caller must place the root in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBodyBeautyControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; a non-null parent only supplies layout params before
        // the optional addView.
        View root = inflater.inflate(R.layout.layout_body_beauty_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBodyBeautyControlBinding bind(@NonNull View rootView) {
        // The root layout is also exposed as its own field
        LinearLayout rootLayout = (LinearLayout) rootView;
        // The root cast above runs before any lookup, so a root that is not a LinearLayout fails
        // with ClassCastException even if every child exists. i is set before each lookup, so if
        // seek_bar is the first absent view, i is R.id.seek_bar when the checks fall through.
        int i = R.id.iv_beauty_recover;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageView != null) {
            i = R.id.iv_line;
            View findChildViewById = ViewBindings.findChildViewById(rootView, i);
            if (findChildViewById != null) {
                i = R.id.lyt_beauty_recover;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                if (linearLayout != null) {
                    i = R.id.recycler_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                    if (recyclerView != null) {
                        i = R.id.seek_bar;
                        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) ViewBindings.findChildViewById(rootView, i);
                        if (discreteSeekBar != null) {
                            i = R.id.switch_compat;
                            SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(rootView, i);
                            if (switchCompat != null) {
                                i = R.id.tv_beauty_recover;
                                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (textView != null) {
                                    // This is reached only when all seven lookups returned
                                    // non-null.
                                    return new LayoutBodyBeautyControlBinding(rootLayout, rootLayout, imageView, findChildViewById, linearLayout, recyclerView,
                                            discreteSeekBar, switchCompat, textView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the first id not found becomes part of the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
