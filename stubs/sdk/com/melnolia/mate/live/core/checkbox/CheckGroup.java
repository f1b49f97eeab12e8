// Stand-in for the FaceUnity beauty kit's com.melnolia.mate.live.core.checkbox.CheckGroup (not served): a LinearLayout
// whose CheckBoxCompat children are checked one at a time; tapping the checked one unchecks it (no id, -1).
package com.melnolia.mate.live.core.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Keeps at most one checked CheckBoxCompat child, tracked by id. A click checks that child, or
 * unchecks all of them when it is already checked, and every check call notifies the listener.
 */
public class CheckGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;

    public CheckGroup(Context context) {
        super(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CheckBoxCompat) {
            child.setOnClickListener(v -> check(v.getId() == checkedId ? View.NO_ID : v.getId()));
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedCheckBoxId() {
        return checkedId;
    }

    public void check(int id) {
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBoxCompat) ((CheckBoxCompat) child).setChecked(child.getId() == id);
        }
        if (listener != null) listener.onCheckedChanged(this, id);
    }
}
