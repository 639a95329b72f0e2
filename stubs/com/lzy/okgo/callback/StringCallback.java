// Stand-in for StringCallback of the OkGo HTTP library (com.lzy.okgo): the result is the body text.
package com.lzy.okgo.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } finally {
            body.close();
        }
    }
}
