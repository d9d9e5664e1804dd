/*
 * Reads an OkHttp request body into a UTF-8 string by writing it into an Okio buffer; a null body
 * yields an empty string.
 */
package com.elririo.core.net.http.retrofit;

import com.elririo.core.base.BaseApplication;

import java.io.IOException;

import okhttp3.RequestBody;

import okio.Buffer;

public class RetrofitUtil {

    public static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            if(BaseApplication.DEBUG){
                e.printStackTrace();
            }
            // A write failure yields this literal text rather than an exception.
            return "IOException";
        }
    }
}
