// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.control.MakeupControlView (not served): the makeup
// panel as a plain LinearLayout showing LayoutMakeUpControlBinding's layout; the beauty renderer it drives is not rebuilt.
package com.melnolia.mate.live.core.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import com.melnolia.mate.live.databinding.LayoutMakeUpControlBinding;

public class MakeupControlView extends LinearLayout {
    public MakeupControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutMakeUpControlBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
