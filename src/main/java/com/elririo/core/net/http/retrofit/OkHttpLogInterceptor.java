package com.elririo.core.net.http.retrofit;

import com.elririo.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求日志：打印请求方法、地址、请求体，以及响应码和响应体。
 * 响应体用 peekBody 读取副本，后面的解析仍能拿到完整的 body。
 */
public class OkHttpLogInterceptor implements Interceptor {
    private static final String TAG = "HTTP";
    /**
     * 日志中响应体最多读取的字节数
     */
    private static final long MAX_LOG_BODY = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url());
        String body = RetrofitUtil.bodyToString(request.body());
        if (body.length() > 0) {
            LogUtil.d(TAG, "request body: " + body);
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.d(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
            throw e;
        }

        long time = System.currentTimeMillis() - start;
        LogUtil.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + time + "ms)");
        if (response.body() != null) {
            try {
                // peekBody 不会消耗原响应体
                ResponseBody peek = response.peekBody(MAX_LOG_BODY);
                LogUtil.d(TAG, "response body: " + peek.string());
            } catch (IOException e) {
                LogUtil.d(TAG, "response body: unreadable " + e);
            }
        }
        return response;
    }
}
