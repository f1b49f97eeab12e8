// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.control.BodyBeautyControlView (not served): the body-beauty
// panel as a plain LinearLayout showing LayoutBodyBeautyControlBinding's layout; the beauty renderer it drives is not rebuilt.
package com.melnolia.mate.live.core.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import com.melnolia.mate.live.databinding.LayoutBodyBeautyControlBinding;

public class BodyBeautyControlView extends LinearLayout {
    public BodyBeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutBodyBeautyControlBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
