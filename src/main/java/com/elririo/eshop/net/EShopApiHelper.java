/*
 * Builds the one Retrofit instance the app's API calls are created from. The first getInstance
 * call constructs the helper, and the constructor runs init and resetApp to assemble the OkHttp
 * client, a Gson converter and an RxJava2 call adapter. Later calls return the same helper and
 * Retrofit.
 */
package com.elririo.eshop.net;

import com.elririo.core.net.http.retrofit.OkHttpLogInterceptor;
import com.elririo.eshop.api.ApiConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EShopApiHelper {
    private static final String TAG = "HTTP";
    /**
     * Lazily created on the first getInstance call and reused by every later call.
     */
    private static EShopApiHelper instance = null;
    private Retrofit mRetrofit = null;
    private boolean isXML = false;

    private EShopApiHelper() {
        init();
    }

    public static EShopApiHelper getInstance() {
        if (instance == null) {
            instance = new EShopApiHelper();
        }
        return instance;
    }

    /**
     * Sets the flag and returns the shared instance so the call can be chained.
     */
    public EShopApiHelper setXML() {
        isXML = true;
        return instance;
    }

    private void init() {
        resetApp();
    }

    private void resetApp() {

        // Application interceptors run in the order they are added. Logging sees each request
        // first, cookies are then attached, and SaveCookiesInterceptor is the innermost, so it
        // handles each response first on the way back. Both timeouts use ApiConfig.HTTP_TIME_OUT
        // in seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpLogInterceptor())
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new SaveCookiesInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(ApiConfig.HTTP_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.HTTP_TIME_OUT, TimeUnit.SECONDS)
                .build();
        // serializeNulls writes null fields as explicit JSON nulls. IDENTITY keeps the Java field
        // names unchanged as JSON keys, so the bean fields must match the server's keys exactly.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
        // The base URL comes from the eshop.baseUrl system property, or the built-in default when
        // it is unset. Retrofit requires it to end with a slash. The RxJava2 adapter lets API
        // interfaces return Rx types.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("eshop.baseUrl", "https://www.shop.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
