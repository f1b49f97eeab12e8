// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.checkbox.CheckBoxCompat (not served): a plain
// CheckBox, checked and unchecked by its CheckGroup.
package com.melnolia.mate.live.core.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxCompat extends CheckBox {
    public CheckBoxCompat(Context context) {
        super(context);
    }

    public CheckBoxCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
