/*
 * Adapts OkHttp's Callback to abstract hooks that a subclass implements. callback() builds a
 * Callback that sends failures to requestFailure and responses to requestSuccess, and mapIsNull
 * just calls nullMapRequest.
 */
package com.evsavex.bell.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class MyOkHttpCallBack {

    public Callback callback;

    public Callback callback() {
        // Each call replaces the public callback field with a new instance.
        callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                requestFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                requestSuccess(call, response);
            }
        };
        return callback;
    }

    protected abstract void requestSuccess(Call call, Response response) throws IOException;

    protected abstract void requestFailure(Call call, IOException e);

    public void mapIsNull() {
        nullMapRequest();
    }

    protected abstract void nullMapRequest();
}
