// Stand-in for the okhttputils library (com.zhy.http.okhttp): a built request, with per-call timeouts, run by
// execute(callback).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * The okhttp3 call. Its client is made for the call, so the system's proxy and trust settings in force now apply,
     * as they do on a device; it shares the dispatcher (for cancelTag) and the connection pool.
     */
    public Call buildCall() {
        OkHttpClient shared = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(shared.dispatcher())
                .connectionPool(shared.connectionPool());
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        return builder.build().newCall(request);
    }

    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
