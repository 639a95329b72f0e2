/*
 * Receives the outcome of a Request: a page of images or an exception.
 */
package com.solvivex.wallpaper_project.Request;

import com.solvivex.wallpaper_project.entrty.ImageBean;

import java.util.ArrayList;

public interface RequestCallBack {
    void success(ArrayList<ImageBean> imageBean);
    void fail(Exception e);
}
