/*
 * Fetches one page of wallpapers for a category on its own thread and reports the outcome to a
 * RequestCallBack. run builds the URL from the category, page and page size, then hands it to
 * HttpUtils. fastjson parses the JSON reply into ResultJson. A success or a network error is
 * posted to the main thread through a Handler created in the constructor.
 */
package com.solvivex.wallpaper_project.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solvivex.wallpaper_project.entrty.ResultJson;
import com.solvivex.wallpaper_project.utils.HttpUtils;

import okhttp3.Response;

public class Request extends Thread {
    private Context context;
    private int type;
    private int mPage;
    private int pageSize;
    private RequestCallBack mCallBack;
    private Handler mHandler;

    public Request(Context context, int type, int mPage, int pageSize, RequestCallBack requestCallBack){
        this.context = context;
        this.type = type;
        this.mPage = mPage;
        this.pageSize = pageSize;
        this.mCallBack = requestCallBack;
        // Bound to the main looper, so callbacks posted through it can touch views whichever
        // thread delivers the response.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // The host part is the "wallpaper.api" setting (a system property), so a run can point it at another server.
        String url = System.getProperty("wallpaper.api", "http://api.wallpaper.example") + "/api/categories/" + type + "/pictures?page=" + mPage + "&limit=" + pageSize;
        Log.e("WallpaperLog",url);
        HttpUtils.getInstance().setOnOkGoListener(new HttpUtils.OnOkGoListener() {
            @Override
            public void onSuccess(final String json) {
                Log.e("WallpaperLog", "onSuccess == " + json);
                final ResultJson resultJson = JSON.parseObject(json, ResultJson.class);
                // success fires only for state 200 with at least one image. A 200 with an empty
                // list, or any state other than 200 or 204, produces no callback.
                if (resultJson.getResult().getState() == 200 && resultJson.getData().getData().size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.success(resultJson.getData().getData());
                        }
                    });
                } else if (resultJson.getResult().getState() == 204) {
                    // This callback is called directly rather than posted through mHandler, so it
                    // runs on whatever thread delivered onSuccess.
                    mCallBack.fail(new RuntimeException("204"));
                }
            }

            @Override
            public void onError(Response response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.fail(new RuntimeException("fail"));
                    }
                });
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        }).getByOkGo(context,url);
    }
}
