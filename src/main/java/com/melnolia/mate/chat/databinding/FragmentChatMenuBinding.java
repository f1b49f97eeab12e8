/*
 * Gives typed access to the views of the fragment_chat_menu layout: three ConstraintLayout
 * sections, two Groups, and the image and text views declared below. inflate builds the layout
 * from XML without attaching it, adds the root to a parent itself when asked, and then hands the
 * root to bind. bind finds each view by id under that root and either builds the object through
 * the constructor or throws, naming the first id it could not find. All fields are final and set
 * once, so an instance stays tied to the one view tree it was bound to.
 */
package com.melnolia.mate.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.chat.R;

public final class FragmentChatMenuBinding implements ViewBinding {
    /**
     * Top-level view of the layout; bind casts the view it is given to ConstraintLayout, so the
     * layout's root element must be one.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout cslAudio;

    @NonNull
    public final ConstraintLayout cslGift;

    @NonNull
    public final ConstraintLayout cslVideo;

    /**
     * A ConstraintLayout Group applies its own visibility to every view it references, so changing
     * groupAudio's visibility shows or hides those views as one unit.
     */
    @NonNull
    public final Group groupAudio;

    @NonNull
    public final Group groupVideo;

    @NonNull
    public final ImageView iv1;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView iv3;

    @NonNull
    public final ImageView ivAudioPrice;

    @NonNull
    public final ImageView ivVideoPrice;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tvAudioPrice;

    @NonNull
    public final TextView tvAudioPriceUnit;

    @NonNull
    public final TextView tvVideoPrice;

    @NonNull
    public final TextView tvVideoPriceUnit;

    /**
     * Stores the views exactly as passed, with no lookups or checks; bind calls it only after
     * finding all seventeen views under the root.
     */
    public FragmentChatMenuBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ConstraintLayout cslAudio, @NonNull ConstraintLayout cslGift,
                                   @NonNull ConstraintLayout cslVideo, @NonNull Group groupAudio,
                                   @NonNull Group groupVideo, @NonNull ImageView iv1,
                                   @NonNull ImageView iv2, @NonNull ImageView iv3,
                                   @NonNull ImageView ivAudioPrice, @NonNull ImageView ivVideoPrice,
                                   @NonNull TextView tv1, @NonNull TextView tv2,
                                   @NonNull TextView tv3, @NonNull TextView tvAudioPrice,
                                   @NonNull TextView tvAudioPriceUnit, @NonNull TextView tvVideoPrice,
                                   @NonNull TextView tvVideoPriceUnit) {
        this.rootView = rootView;
        this.cslAudio = cslAudio;
        this.cslGift = cslGift;
        this.cslVideo = cslVideo;
        this.groupAudio = groupAudio;
        this.groupVideo = groupVideo;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.ivAudioPrice = ivAudioPrice;
        this.ivVideoPrice = ivVideoPrice;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tvAudioPrice = tvAudioPrice;
        this.tvAudioPriceUnit = tvAudioPriceUnit;
        this.tvVideoPrice = tvVideoPrice;
        this.tvVideoPriceUnit = tvVideoPriceUnit;
    }

    /**
     * Looks up the seventeen views one at a time in the order written, cslAudio first and
     * tvVideoPriceUnit last. The first lookup that returns null stops the rest, so when several
     * views are missing only the earliest in this order is reported.
     */
    @NonNull
    public static FragmentChatMenuBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        // The return inside this labeled block is reached only when every lookup succeeds; break
        // missingId skips it and lands on the throw.
        missingId:
        {
            id = R.id.cslAudio;
            // findChildViewById searches the children of rootView, not rootView itself. Its result
            // type is inferred from the variable, so a view of another class under this id fails
            // here with ClassCastException instead of giving null.
            ConstraintLayout cslAudio = ViewBindings.findChildViewById(rootView, id);
            if (cslAudio == null) {
                break missingId;
            }

            id = R.id.cslGift;
            ConstraintLayout cslGift = ViewBindings.findChildViewById(rootView, id);
            if (cslGift == null) {
                break missingId;
            }

            id = R.id.cslVideo;
            ConstraintLayout cslVideo = ViewBindings.findChildViewById(rootView, id);
            if (cslVideo == null) {
                break missingId;
            }

            id = R.id.groupAudio;
            Group groupAudio = ViewBindings.findChildViewById(rootView, id);
            if (groupAudio == null) {
                break missingId;
            }

            id = R.id.groupVideo;
            Group groupVideo = ViewBindings.findChildViewById(rootView, id);
            if (groupVideo == null) {
                break missingId;
            }

            id = R.id.iv1;
            ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.iv2;
            ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
            if (iv2 == null) {
                break missingId;
            }

            id = R.id.iv3;
            ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
            if (iv3 == null) {
                break missingId;
            }

            id = R.id.ivAudioPrice;
            ImageView ivAudioPrice = ViewBindings.findChildViewById(rootView, id);
            if (ivAudioPrice == null) {
                break missingId;
            }

            id = R.id.ivVideoPrice;
            ImageView ivVideoPrice = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoPrice == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv3;
            TextView tv3 = ViewBindings.findChildViewById(rootView, id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tvAudioPrice;
            TextView tvAudioPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvAudioPrice == null) {
                break missingId;
            }

            id = R.id.tvAudioPriceUnit;
            TextView tvAudioPriceUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvAudioPriceUnit == null) {
                break missingId;
            }

            id = R.id.tvVideoPrice;
            TextView tvVideoPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoPrice == null) {
                break missingId;
            }

            id = R.id.tvVideoPriceUnit;
            TextView tvVideoPriceUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoPriceUnit == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException here, after all lookups have passed.
            return new FragmentChatMenuBinding((ConstraintLayout) rootView, cslAudio, cslGift,
                    cslVideo, groupAudio, groupVideo, iv1, iv2, iv3,
                    ivAudioPrice, ivVideoPrice, tv1, tv2, tv3, tvAudioPrice,
                    tvAudioPriceUnit, tvVideoPrice, tvVideoPriceUnit);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry, for
        // example one ending in id/cslGift when that lookup failed, so the message names the view
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates fragment_chat_menu with attachToRoot false, so parent only supplies layout params
     * for the root; with true, inflate would return parent instead of the layout root that bind
     * must receive.
     */
    @NonNull
    public static FragmentChatMenuBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_chat_menu, parent, false);
        // Attaching is done here instead; attachToParent true with a null parent fails with
        // NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws even though root is already
        // attached to parent.
        return bind(root);
    }

    /**
     * Inflates with no parent, so the root gets no layout params from its XML layout attributes
     * until it is added to a container that supplies some.
     */
    @NonNull
    public static FragmentChatMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the ConstraintLayout stored by the constructor, narrowing the View type that
     * ViewBinding declares.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
