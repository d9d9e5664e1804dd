/*
 * Saves cookies from any response that carries Set-Cookie headers into the cookie set kept by
 * PreferencesUtil. For each new header, stored entries with the same name but different text are
 * dropped before it is added. The set is written back once, and the response passes through
 * unchanged.
 */
package com.elririo.eshop.net;

import com.elririo.eshop.utils.PreferencesUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//接收Cookie
public class SaveCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        // Responses without Set-Cookie leave the stored cookies untouched and skip the read and
        // write.
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = PreferencesUtil.getCookie();
            for (String header : originalResponse.headers("Set-Cookie")) {
                Iterator<String> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    String old = iterator.next();
                    // 同名但值不同的旧cookie将被新cookie替换
                    if (!header.equals(old) && header.split("=")[0].equals(old.split("=")[0])) {
                        iterator.remove();
                    }
                }
                cookies.add(header);
            }
            // The whole merged set is persisted after all headers are processed.
            PreferencesUtil.setCookie(cookies);
        }
        return originalResponse;
    }
}
