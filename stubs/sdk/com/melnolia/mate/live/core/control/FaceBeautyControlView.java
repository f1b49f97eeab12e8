// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.control.FaceBeautyControlView (not served): the face-beauty
// panel as a plain LinearLayout showing LayoutFaceBeautyControlBinding's layout; the beauty renderer it drives is not rebuilt.
package com.melnolia.mate.live.core.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import com.melnolia.mate.live.databinding.LayoutFaceBeautyControlBinding;

public class FaceBeautyControlView extends LinearLayout {
    public FaceBeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutFaceBeautyControlBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
