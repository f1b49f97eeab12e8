// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.control.PropControlView (not served): the sticker
// panel as a plain LinearLayout showing LayoutEffectControlBinding's layout; the beauty renderer it drives is not rebuilt.
package com.melnolia.mate.live.core.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import com.melnolia.mate.live.databinding.LayoutEffectControlBinding;

public class PropControlView extends LinearLayout {
    public PropControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutEffectControlBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
