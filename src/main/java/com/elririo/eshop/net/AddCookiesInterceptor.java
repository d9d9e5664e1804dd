/*
 * Adds each stored cookie to every outgoing request as its own Cookie header before passing the
 * request on.
 */
package com.elririo.eshop.net;

import com.elririo.eshop.utils.PreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//发送Cookie
public class AddCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // SaveCookiesInterceptor stores whole Set-Cookie headers; only the name=value part is sent.
        for (String cookie : PreferencesUtil.getCookie()) {
            // For "sid=abc; Path=/" this sends "sid=abc"; a value without ";" is sent whole.
            builder.addHeader("Cookie", cookie.split(";")[0]);
        }
        return chain.proceed(builder.build());
    }
}
