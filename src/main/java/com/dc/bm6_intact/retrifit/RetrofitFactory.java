/*
 * Builds the app's two Retrofit clients and the OkHttp interceptor they both use. retrofit() and
 * retrofit1() each lazily create one instance, identical except for the base URL taken from
 * MyProperties, with 8-second connect, read and write timeouts, Gson conversion and RxJava2 call
 * adapters. For every request, the interceptor first appends language, OS type, time-zone and
 * device query parameters through addParam, then adds a signature and timestamp header, sends the
 * request, and logs the path, timings and a copy of the JSON response body.
 */
package com.dc.bm6_intact.retrifit;

import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.app.MyProperties;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Cached client for the main base URL, created on the first retrofit() call.
     */
    public static Retrofit mRetrofit;
    /**
     * Cached client for the comment base URL, created on the first retrofit1() call.
     */
    public static Retrofit mRetrofit1;
    /**
     * 默认超时秒数
     */
    private static final int DEFAULT_CONNECTTIME = 8;

    /**
     * 创建Retrofit
     *
     * @return Retrofit
     */

    public static Retrofit retrofit() {
        // The unlocked check skips locking once the client exists; the second check inside the
        // lock stops two threads that both saw null from building two clients.
        if (mRetrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (mRetrofit == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new HttpInterceptor());
                    builder.connectTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    builder.readTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    builder.writeTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    // The base URL is read only once, at creation, so later changes in
                    // MyProperties do not reach this cached client.
                    mRetrofit = new Retrofit.Builder()
                            .baseUrl(MyProperties.getInstance().getHttpHeader())
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return mRetrofit;
    }

    /**
     * Same lazy construction as retrofit(), but against getHttpHeaderComment() and cached in
     * mRetrofit1.
     */
    public static Retrofit retrofit1() {
        if (mRetrofit1 == null) {
            synchronized (RetrofitFactory.class) {
                if (mRetrofit1 == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new HttpInterceptor());
                    builder.connectTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    builder.readTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    builder.writeTimeout(DEFAULT_CONNECTTIME, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    mRetrofit1 = new Retrofit.Builder()
                            .baseUrl(MyProperties.getInstance().getHttpHeaderComment())
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return mRetrofit1;
    }

    /**
     * 为请求添加签名头并记录请求与响应日志
     */
    public static class HttpInterceptor implements Interceptor {

        /**
         * Runs once per call made by either client, since both builders register their own
         * HttpInterceptor.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = addParam(chain.request());
            // This one reading serves both as the x-timestamp header value and as the start time
            // for the request-duration log.
            long nanoTime = System.nanoTime();
            LogUtils.w(String.format("发送请求 %s", request.url().pathSegments().toString()));
            String key = SPUtils.getInstance().getString("app_unique");
            // The signature is an MD5 digest of the stored app_unique value, the same nanoTime and
            // a fixed suffix, hex-encoded; it therefore changes on every request.
            String sign = ConvertUtils.bytes2HexString(EncryptUtils.encryptMD5((key + nanoTime + "YOUR_SIGN_SALT").getBytes()), false);
            Response response = chain.proceed(request.newBuilder()
                    .addHeader("sign", sign)
                    .addHeader("x-timestamp", nanoTime + "")
                    .addHeader("Connection", "close")
                    .build()
            );
            long t1 = System.nanoTime();
            // peekBody copies at most 1 MiB into a separate body, so logging it leaves the
            // returned response's body unread for the caller.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            long t2 = System.nanoTime();
            // Differences are in nanoseconds, divided by 1e6 for milliseconds; for example, t1 -
            // nanoTime = 12,300,000 logs as 12.3ms.
            LogUtils.w(String.format(Locale.ENGLISH, "接收响应:[%s] %n请求耗时:%.1fms %n解析耗时:%.1fms", response.request().url().pathSegments().toString(), (float) (t1 - nanoTime) / 1e6, (float) (t2 - t1) / 1e6));
            // Logs the peeked copy as formatted JSON at warning level under the BM6_INTACT tag.
            LogUtils.json(Log.WARN,"BM6_INTACT",responseBody.string());
            return response;
        }

    }

    /**
     * Appends query parameters to the request URL; lang is "cn" only when the default locale's
     * language matches that of Locale.CHINA, otherwise "en".
     */
    private static Request addParam(Request request) {
        HttpUrl url = request.url()
                .newBuilder()
                .addEncodedQueryParameter("lang", !Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()) ? "en" : "cn")
                .addEncodedQueryParameter("osType", "1")
                .addEncodedQueryParameter("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "")
                .addEncodedQueryParameter("ssid", SPUtils.getInstance().getString("app_unique"))
                .build();
        // Rebuilds the request with its original method and body so that only the URL changes.
        return request
                .newBuilder()
                .method(request.method(), request.body())
                .url(url)
                .build();
    }
}
