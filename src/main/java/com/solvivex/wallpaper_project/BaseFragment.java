/*
 * Serves as the base for the app's fragments. It inflates the layout that the subclass names,
 * then, once the host activity exists, calls init, setUpView and setUpData in that order, so setup
 * code can rely on the content view and the context being ready.
 */
package com.solvivex.wallpaper_project;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected abstract int setLayoutResourceID();
    protected abstract void setUpView();
    protected abstract void setUpData();
    protected void init(){}

    private View mContentView;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(setLayoutResourceID(), container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        init();
        setUpView();
        setUpData();
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns null until onActivityCreated has run.
     */
    public Context getMContext() { return mContext; }
}
