// Stand-in for the OnItemClickListener of the BaseRecyclerViewAdapterHelper library
// (com.chad.library), written from what this app calls: a tap on a data row of a
// BaseQuickAdapter list reports the row and its position.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    handleTap(event);
                    return true;
                }
            });
            // Every tap counts on its own: no double-tap or long-press state swallows one.
            gestureDetector.setOnDoubleTapListener(null);
            gestureDetector.setIsLongpressEnabled(false);
        }
        gestureDetector.onTouchEvent(e);
        // Never intercept, so scrolling and child clicks keep working.
        return false;
    }

    private void handleTap(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder == null || holder.getItemViewType() == BaseQuickAdapter.FOOTER_VIEW) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // A tap on a view with its own click listener (see addOnClickListener) belongs to that view.
        if (child instanceof ViewGroup && hitsClickableChild((ViewGroup) child,
                x - child.getLeft() - child.getTranslationX(), y - child.getTop() - child.getTranslationY())) {
            return;
        }
        onSimpleItemClick(adapter, child, position);
    }

    private static boolean hitsClickableChild(ViewGroup parent, float x, float y) {
        x += parent.getScrollX();
        y += parent.getScrollY();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View view = parent.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            float left = view.getLeft() + view.getTranslationX();
            float top = view.getTop() + view.getTranslationY();
            if (x < left || x >= left + view.getWidth() || y < top || y >= top + view.getHeight()) {
                continue;
            }
            if (view.hasOnClickListeners()) {
                return true;
            }
            if (view instanceof ViewGroup && hitsClickableChild((ViewGroup) view, x - left, y - top)) {
                return true;
            }
        }
        return false;
    }
}
