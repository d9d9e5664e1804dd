/*
 * Logs each HTTP call under the tag HTTP through LogUtil: one line with method, URL and body
 * before the request is forwarded down the chain, and one with the status code after the response
 * returns.
 */
package com.elririo.core.net.http.retrofit;

import com.elririo.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志：打印请求方法、地址、请求体，以及响应码。
 */
public class OkHttpLogInterceptor implements Interceptor {
    private static final String TAG = "HTTP";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url() + " " + RetrofitUtil.bodyToString(request.body()));
        // The response is passed back unchanged; only logging is added around it.
        Response response = chain.proceed(request);
        LogUtil.d(TAG, "<-- " + response.code() + " " + request.url());
        return response;
    }
}
