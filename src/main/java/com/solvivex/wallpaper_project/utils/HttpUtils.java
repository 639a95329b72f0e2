/*
 * Wraps OkGo GET calls. The shared instance from getInstance holds no listener and serves as a
 * factory: setOnOkGoListener returns a fresh object bound to one listener, and getByOkGo on that
 * object sends the request and forwards OkGo's callbacks. Because the listener field is final and
 * belongs to one object, a later setOnOkGoListener never changes where an earlier request reports.
 */
package com.solvivex.wallpaper_project.utils;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * GET requests through OkGo. Every setOnOkGoListener call gives a new HttpUtils bound to that
 * listener, so requests running at the same time never share a listener.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile HttpUtils instance;
    private final OnOkGoListener onOkGoListener;

    private HttpUtils(OnOkGoListener listener) {
        this.onOkGoListener = listener;
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(null);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a request helper that reports to the given listener.
     */
    public HttpUtils setOnOkGoListener(OnOkGoListener listener) {
        // The shared instance is left untouched; calling getByOkGo on it directly sends the
        // request with nobody told of the result.
        return new HttpUtils(listener);
    }

    /**
     * GET the url; the answer goes to this object's listener on the main thread.
     */
    public void getByOkGo(Context context, String url) {
        final OnOkGoListener listener = onOkGoListener;
        // The context is the OkGo tag, which groups every request made with that context under one
        // tag.
        OkGo.get(url)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (listener != null) {
                            listener.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base handler runs first; the listener then gets only the Response,
                        // while the exception is only logged here.
                        super.onError(call, response, e);
                        Log.e(TAG, "request failed: " + e);
                        if (listener != null) {
                            listener.onError(response);
                        }
                    }

                    @Override
                    public void onBefore(GetRequest request) {
                        super.onBefore(request);
                        if (listener != null) {
                            listener.onBefore();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // onAfter follows both success and failure, making it the place to undo
                        // what onBefore set up.
                        super.onAfter(s, e);
                        if (listener != null) {
                            listener.onAfter();
                        }
                    }
                });
    }

    public interface OnOkGoListener {
        void onSuccess(String json);

        void onError(Response response);

        void onBefore();

        void onAfter();
    }
}
