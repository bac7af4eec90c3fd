/*
 * Builds and caches the Retrofit clients that the app's service interfaces are created from. Two
 * lazily built clients share the same base URL, header interceptor, Gson converter and RxJava call
 * adapter. They differ in timeouts and debug logging detail: create uses the 60-second client and
 * createLong the one-hour client. Every request passes through the header interceptor, so each
 * call carries the current user id and, once a token exists, an Authorization header.
 */
package com.welsara.net;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIService {
    /**
     * Read once when the class loads: the welsara.host system property if it is set, otherwise the
     * built-in host.
     */
    public static String baseIP = System.getProperty("welsara.host", "https://www.crm-host.example/mobilecrm/");
    /**
     * Copied from baseIP at class load, so assigning baseIP later does not change the URL the
     * clients use.
     */
    private static final String baseUrl = "" + baseIP;
    private static Retrofit retrofit;
    private static Retrofit retrofitDownload;
    private static Retrofit retrofitLongTimeout;

    /**
     * Rebuilds each request with a user header taken from the current user id, carrying the method
     * and body over unchanged. The Authorization header has the form "Token <token>" and is added
     * only when AuthHelper reports a token, so calls made before sign-in go out without it.
     */
    private static final Interceptor authorizationInterceptor = chain -> {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("user", String.valueOf(BaseApplication.getInstance().getCurrentUserId()))
                .method(request.method(), request.body());
        if (AuthHelper.hasToken()) {
            builder.header("Authorization", "Token " + AuthHelper.getUserToken());
        }
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    };

    /**
     * Hands the request on unchanged.
     */
    private static final Interceptor errorInterceptor = chain -> {
        return chain.proceed(chain.request());
    };


    public static void init() {
        // Application interceptors run in the order they are added, so the header interceptor runs
        // before the logging interceptor added below, and the logged request already carries the
        // user and Authorization headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(authorizationInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).addInterceptor(errorInterceptor);//设置超时

        // Debug builds only: Stetho sees the request at network level, and the logger prints full
        // bodies.
        if (AppUtils.isDebug()) {
            builder.addNetworkInterceptor(new StethoInterceptor());//Stetho.Initializer可以查看调试日志
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));//输出数据

        }
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())//设置 Json 转换器
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//RxJava 适配器
                .build();
    }

    /**
     * Same setup as init, but with one-hour connect and read timeouts, and debug logging limited
     * to headers, so long bodies are not printed.
     */
    public static void initLong() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(authorizationInterceptor)
                .connectTimeout(3600, TimeUnit.SECONDS)
                .readTimeout(3600, TimeUnit.SECONDS).addInterceptor(errorInterceptor);//设置超时

        if (AppUtils.isDebug()) {
            builder.addNetworkInterceptor(new StethoInterceptor());//Stetho.Initializer可以查看调试日志
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));//输出数据

        }
        retrofitLongTimeout = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())//设置 Json 转换器
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//RxJava 适配器
                .build();
    }

    /**
     * Builds the 60-second client on first use, so callers need not call init first; later calls
     * reuse the same Retrofit instance.
     */
    public static <T> T create(final Class<T> service) {
        if (retrofit == null) {
            init();
        }
        return retrofit.create(service);
    }

    /**
     * Same lazy build as create, but for the one-hour client.
     */
    public static <T> T createLong(final Class<T> service) {
        if (retrofitLongTimeout == null) {
            initLong();
        }
        return retrofitLongTimeout.create(service);
    }

}
