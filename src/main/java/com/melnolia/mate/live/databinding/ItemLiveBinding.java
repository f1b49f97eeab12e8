/*
 * Holds typed references to the views of the item_live layout, so callers can reach them without
 * repeated id lookups. A binding comes from inflate, which builds the layout and hands the new
 * root to bind, or from bind alone on a view tree that already exists. bind looks up each of the
 * twelve child views by id under the root. Only when all are found does it pass them, with the
 * root cast to RelativeLayout, to the constructor. The first absent id ends the lookup with a
 * NullPointerException naming that id, and every field is final and set once in the constructor.
 */
package com.melnolia.mate.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnolia.mate.live.R;
import com.melnolia.mate.res.widget.CircleImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.belvabex.fizz.player.video.PlayerView;

public final class ItemLiveBinding implements ViewBinding {
    @NonNull
    public final CircleImageView avatarView;
    @NonNull
    public final ImageView cropView;
    @NonNull
    public final LinearLayout hotLayout;
    @NonNull
    public final TextView hotText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final ShapeTextView followButton;
    @NonNull
    public final PlayerView playView;
    /**
     * This is the view passed to bind rather than one found by id, and getRoot returns this same
     * object.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout roomLayout;
    @NonNull
    public final ShapeLinearLayout pkLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView voiceView;

    /**
     * Parameters are grouped by view type, not in field order. Callers must pass root, avatar,
     * crop, voice, then the hot, name and room layouts, player, pk layout and follow button, then
     * the hot, name and title texts; bind passes them in exactly this order.
     */
    public ItemLiveBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView avatarView, @NonNull ImageView cropView,
            @NonNull ImageView voiceView, @NonNull LinearLayout hotLayout, @NonNull LinearLayout nameLayout,
            @NonNull LinearLayout roomLayout, @NonNull PlayerView playView, @NonNull ShapeLinearLayout pkLayout,
            @NonNull ShapeTextView followButton, @NonNull TextView hotText, @NonNull TextView nameText,
            @NonNull TextView titleText) {
        this.rootLayout = rootView;
        this.avatarView = avatarView;
        this.cropView = cropView;
        this.voiceView = voiceView;
        this.hotLayout = hotLayout;
        this.nameLayout = nameLayout;
        this.roomLayout = roomLayout;
        this.playView = playView;
        this.pkLayout = pkLayout;
        this.followButton = followButton;
        this.hotText = hotText;
        this.nameText = nameText;
        this.titleText = titleText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * container and the caller must add it somewhere itself.
     */
    @NonNull
    public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, while a non-null parent still supplies
        // the root's layout params; attaching, when requested, happens on the next lines.
        View root = inflater.inflate(R.layout.item_live, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after any failed check it names the missing view. For
        // example, if iv_avatar and iv_crop are found but iv_voice is not, the nesting exits with
        // id equal to R.id.iv_voice.
        int id = R.id.iv_avatar;
        // findChildViewById searches the descendants of rootView and returns null when none has
        // this id; the cast assumes the layout declares the view as a CircleImageView.
        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (circleImageView != null) {
            id = R.id.iv_crop;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = R.id.iv_voice;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView2 != null) {
                    id = R.id.ll_hot;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (linearLayout != null) {
                        id = R.id.ll_name;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (linearLayout2 != null) {
                            id = R.id.ll_room;
                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (linearLayout3 != null) {
                                id = R.id.player_view;
                                PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
                                if (playerView != null) {
                                    id = R.id.sl_pk;
                                    ShapeLinearLayout shapeLinearLayout = (ShapeLinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (shapeLinearLayout != null) {
                                        id = R.id.st_follow;
                                        ShapeTextView shapeTextView = (ShapeTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (shapeTextView != null) {
                                            id = R.id.tv_hot;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (textView != null) {
                                                id = R.id.tv_name;
                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textView2 != null) {
                                                    id = R.id.tv_title;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (textView3 != null) {
                                                        // This is reached only when all twelve lookups
                                                        // returned non-null. rootView itself must be a
                                                        // RelativeLayout, or this cast throws
                                                        // ClassCastException.
                                                        return new ItemLiveBinding((RelativeLayout) rootView, circleImageView, imageView, imageView2, linearLayout, linearLayout2, linearLayout3, playerView, shapeLinearLayout, shapeTextView, textView, textView2, textView3);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view by its layout id rather than a number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
