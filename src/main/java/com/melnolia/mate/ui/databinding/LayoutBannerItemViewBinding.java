/*
 * Exposes a layout whose root is a single ImageView through two fields and getRoot. The inflate
 * overloads create the view, attach it to a parent if asked, and pass it to bind, which casts the
 * root directly.
 */
package com.melnolia.mate.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnolia.mate.ui.R;

import java.util.Objects;

/**
 * A view binding for the layout_banner_item_view.xml layout file.
 */
public final class LayoutBannerItemViewBinding implements ViewBinding {
    /**
     * Through bind, firstImage and secondImage refer to the same ImageView, and getRoot returns
     * that same object.
     */
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;

    public LayoutBannerItemViewBinding(@NonNull ImageView firstImage, @NonNull ImageView secondImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return firstImage;
    }

    @NonNull
    public static LayoutBannerItemViewBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // The cast checks the root's type. A root that is not an ImageView throws
        // ClassCastException before any binding is built.
        ImageView firstImage = (ImageView) rootView;
        ImageView secondImage = (ImageView) rootView;

        return new LayoutBannerItemViewBinding(firstImage, secondImage);
    }

    @NonNull
    public static LayoutBannerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View popupState = inflater.inflate(R.layout.layout_banner_item_view, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(popupState);
        }
        return LayoutBannerItemViewBinding.bind(popupState);
    }

    @NonNull
    public static LayoutBannerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
