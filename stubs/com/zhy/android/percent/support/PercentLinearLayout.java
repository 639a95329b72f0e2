// Stand-in for PercentLinearLayout of the android-percent-support library (com.zhy). It lays out
// like a plain LinearLayout; percent size attributes in layouts are not applied.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
