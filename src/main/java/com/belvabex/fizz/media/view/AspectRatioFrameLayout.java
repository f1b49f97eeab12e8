package com.belvabex.fizz.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belvabex.fizz.player.R;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A FrameLayout that re-measures its children to match aspectRatio, according to resizeMode.
 * Listeners are notified after the measure pass.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Either {@link #RESIZE_MODE_FIT}, {@link #RESIZE_MODE_FIXED_WIDTH}, {@link
     * #RESIZE_MODE_FIXED_HEIGHT}, {@link #RESIZE_MODE_FILL} or {@link #RESIZE_MODE_ZOOM}.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface ResizeModeAnnotation {
    }

    /**
     * Listener for aspect ratio updates of an {@link AspectRatioFrameLayout}.
     */
    public interface OnAspectRatioListener {

        /**
         * Invoked after a measure pass with an aspect ratio set.
         *
         * @param targetAspectRatio The aspect ratio set on the layout.
         * @param naturalAspectRatio The aspect ratio of the layout's measured size.
         * @param aspectRatioMismatch True if {@code targetAspectRatio} deviates from
         *                            {@code naturalAspectRatio} by more than 0.01.
         */
        void onAspectRatioChanged(
                float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);
    }

    /**
     * Either the width or height is decreased to obtain the requested aspect ratio.
     */
    public static final int RESIZE_MODE_FIT = 0;

    /**
     * The width is fixed and the height is increased or decreased to obtain the requested
     * aspect ratio.
     */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;

    /**
     * The height is fixed and the width is increased or decreased to obtain the requested
     * aspect ratio.
     */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    /**
     * The specified aspect ratio is ignored.
     */
    public static final int RESIZE_MODE_FILL = 3;

    /**
     * Either the width or height is increased to obtain the requested aspect ratio.
     */
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * The relative deviation up to which the measured aspect ratio is treated as matching the
     * requested one.
     */
    public static final float MAX_ASPECT_DEVIATION = 0.01f;

    public final AspectRatioUpdater aspectRatioUpdater = new AspectRatioUpdater();

    /**
     * Width divided by height. Zero (the initial value) or negative leaves measuring unchanged.
     */
    public float aspectRatio;
    public int resizeMode;

    @Nullable
    public OnAspectRatioListener aspectRatioListener;

    public AspectRatioFrameLayout(Context context) {
        this(context, /* attrs= */ null);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FIT is used when there are no attrs or the attribute is absent.
        resizeMode = RESIZE_MODE_FIT;
        if (attrs != null) {
            TypedArray a =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                resizeMode =
                        a.getInt(
                                R.styleable.AspectRatioFrameLayout_resize_mode,
                                RESIZE_MODE_FIT);
            } finally {
                // In finally so the TypedArray is recycled even if reading the attribute throws.
                a.recycle();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass yields the size the parent allows. The ratio is then applied to that
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Example: target 16/9 (about 1.778) in a 1000x1000 view gives a deviation of 0.778.
        // Positive means the view is narrower than the target. FIT makes the height 562; ZOOM
        // makes the width 1777.
        float aspectDeviation = aspectRatio / viewAspectRatio - 1;

        // Within 1%, no second measure is done, but the listener is still notified with mismatch
        // false.
        if (Math.abs(aspectDeviation) <= MAX_ASPECT_DEVIATION) {
            // We're within the allowed tolerance.
            aspectRatioUpdater.scheduleUpdate(aspectRatio, viewAspectRatio, false);
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                // ZOOM grows one side to cover the area. FIT below shrinks one side to fit inside
                // it.
                if (aspectDeviation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            case RESIZE_MODE_FIT:
                if (aspectDeviation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
            // Values outside 0 to 4 also land here. A second pass at the unchanged size still
            // runs, reporting mismatch true.
            case RESIZE_MODE_FILL:
            default:
                // Ignore target aspect ratio
                break;
        }

        // Measure again with the resulting dimensions.
        aspectRatioUpdater.scheduleUpdate(aspectRatio, viewAspectRatio, true);
        // EXACTLY forces the adjusted size on the children. With ZOOM this can exceed the parent's
        // bounds.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        // Only a changed value triggers a new layout.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Set the {@link ResizeModeAnnotation}.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * Get the {@link ResizeModeAnnotation}.
     */
    @ResizeModeAnnotation
    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * Set the aspect ratio listener that is invoked when the aspect ratio changes.
     *
     * @param listener The listener to invoke.
     */
    public void setAspectRatioListener(
            @Nullable OnAspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    /**
     * Posting defers the listener call until after onMeasure returns. Several measures before it
     * runs collapse into one call carrying the latest values.
     */
    public final class AspectRatioUpdater implements Runnable {

        public float aspectRatio;
        public float containerAspectRatio;
        public boolean force;
        public boolean pending;

        public void scheduleUpdate(
                float aspectRatio, float containerAspectRatio, boolean aspectRatioMismatch) {
            this.aspectRatio = aspectRatio;
            this.containerAspectRatio = containerAspectRatio;
            this.force = aspectRatioMismatch;

            // At most one post is outstanding; later calls only overwrite the fields.
            if (!pending) {
                pending = true;
                post(this);
            }
        }

        @Override
        public void run() {
            // Cleared before notifying, so a layout triggered by the listener can schedule a fresh
            // update.
            pending = false;
            // The listener is read when the update runs, so a listener set after scheduling still
            // receives it.
            if (aspectRatioListener == null) {
                return;    // Nothing to do.
            }
            aspectRatioListener.onAspectRatioChanged(aspectRatio, containerAspectRatio, force);
        }
    }
}
