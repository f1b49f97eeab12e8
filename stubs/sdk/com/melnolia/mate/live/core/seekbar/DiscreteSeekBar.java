// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.seekbar.DiscreteSeekBar (not served): a plain
// SeekBar; the beauty renderer it would drive is not rebuilt.
package com.melnolia.mate.live.core.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
