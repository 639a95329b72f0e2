// Stand-in for AbsCallback of the OkGo HTTP library (com.lzy.okgo): the steps of one request.
// convertSuccess runs on the background thread, all the others on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns a 2xx response into the result. Called on the background thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response arrived (network failure). */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onBefore(GetRequest request) {
    }

    /** Runs last, after onSuccess (e null) or onError (t null). */
    public void onAfter(T t, Exception e) {
    }
}
