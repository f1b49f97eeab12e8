/*
 * Binds the banner layout's dots LinearLayout and its ViewPager2, found by id beneath a given root
 * view. inflateInto inflates the layout straight into a container and binds that container, so the
 * container is the root and both views are its descendants. bind tries each id in a fixed order
 * and stops at the first one it cannot find.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melnolia.mate.ui.R;

import java.util.Objects;

/**
 * A view binding for the layout_banner_view.xml layout file.
 */
public final class LayoutBannerViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final LinearLayout dotsLayout;
    @NonNull
    public final ViewPager2 viewPager;

    public LayoutBannerViewBinding(@NonNull View rootView, @NonNull LinearLayout dotsLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.dotsLayout = dotsLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBannerViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id on the missing view.
        // For example, if ll_dots is found but view_pager is not, the exception names view_pager.
        missingId:
        {
            id = R.id.ll_dots;
            LinearLayout dotsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (dotsLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new LayoutBannerViewBinding(rootView, dotsLayout, viewPager);
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutBannerViewBinding inflateInto(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        Objects.requireNonNull(container, "parent");
        // A non-null root with no attach flag makes inflate add the new views to container. That
        // is why bind receives container and not a separately inflated view.
        inflater.inflate(R.layout.layout_banner_view, container);

        return LayoutBannerViewBinding.bind(container);
    }
}
