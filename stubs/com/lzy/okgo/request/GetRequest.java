// Stand-in for GetRequest of the OkGo HTTP library (com.lzy.okgo): one asynchronous GET through
// the shared client, with the callback steps delivered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetRequest {

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * onBefore, then the request; on a background thread convertSuccess turns a 2xx response into
     * the result. onSuccess or onError, then onAfter, run on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler handler = okGo.getDelivery();
        final GetRequest self = this;
        runOnMain(handler, new Runnable() {
            @Override
            public void run() {
                callback.onBefore(self);
            }
        });

        Request.Builder builder = new Request.Builder().url(url).get();
        if (tag != null) {
            builder.tag(tag);
        }
        // No response cache is configured, so the request always goes to the network (NO_CACHE).
        Call call = okGo.getOkHttpClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okGo.logFailure("GET " + url + " failed", e);
                deliver(handler, callback, null, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Response buffered = bufferBody(response);
                    Exception e = new IOException("HTTP " + response.code() + " " + response.message());
                    okGo.logFailure("GET " + url + " failed", e);
                    deliver(handler, callback, null, call, buffered, e);
                    return;
                }
                try {
                    T result = callback.convertSuccess(response);
                    deliver(handler, callback, result, call, response, null);
                } catch (Exception e) {
                    okGo.logFailure("GET " + url + " could not be read", e);
                    deliver(handler, callback, null, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Reads an error body into memory, so onError can still look at it on the main thread. */
    private static Response bufferBody(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        try {
            byte[] bytes = body.bytes();
            return response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
        } catch (IOException e) {
            return response;
        } finally {
            body.close();
        }
    }

    /** Hands the result, or e when it is set, to the callback on the main thread. */
    private static <T> void deliver(Handler handler, final AbsCallback<T> callback, final T result,
                                    final Call call, final Response response, final Exception e) {
        runOnMain(handler, new Runnable() {
            @Override
            public void run() {
                try {
                    if (e == null) {
                        callback.onSuccess(result, call, response);
                    } else {
                        callback.onError(call, response, e);
                    }
                } finally {
                    callback.onAfter(result, e);
                }
            }
        });
    }

    private static void runOnMain(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
