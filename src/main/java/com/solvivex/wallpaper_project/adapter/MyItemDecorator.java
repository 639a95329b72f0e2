/*
 * Pads each RecyclerView item by space pixels on the left, right and bottom, and on the top for
 * every item except the one at adapter position 0.
 */
package com.solvivex.wallpaper_project.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecorator extends RecyclerView.ItemDecoration {

    private int space;
    //拿到传过来的值
    public MyItemDecorator(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.right = space;
        outRect.left = space;
        //第一个itemViewposition为0,不需要设置top
        if (parent.getChildPosition(view) != 0){
            outRect.top = space;
        }
    }

}
