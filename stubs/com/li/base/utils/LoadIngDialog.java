// Stand-in for LoadIngDialog of the com.li.base library: a small dialog showing one line of text,
// built in code without resources.
package com.li.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public class LoadIngDialog extends Dialog {

    private final TextView textView;

    public LoadIngDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setContentView(textView);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
