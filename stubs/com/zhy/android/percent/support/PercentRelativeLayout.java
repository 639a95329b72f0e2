// Stand-in for PercentRelativeLayout of the android-percent-support library (com.zhy). It lays out
// like a plain RelativeLayout; percent size attributes in layouts are not applied.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
