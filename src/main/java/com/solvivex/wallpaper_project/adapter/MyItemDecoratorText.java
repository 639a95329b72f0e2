/*
 * Gives every RecyclerView item the same left and right offset of space pixels and no vertical
 * offset, so items side by side end up 2 × space apart, e.g. 20 for space 10.
 */
package com.solvivex.wallpaper_project.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoratorText extends RecyclerView.ItemDecoration {

    private int space;
    //拿到传过来的值
    public MyItemDecoratorText(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = space;
    }

}
