/*
 * Builds two lazily created, shared Retrofit instances that share one OkHttp setup and differ only
 * in the base URL read from AppSettings. Every request sent through either instance passes through
 * LoggingInterceptor. The interceptor appends common query parameters, logs the URL and body, and
 * adds a signature and matching context headers. It then sends the request and logs the timing and
 * the response body. AppSettings.loadSettings must have run before the first getter call, because
 * each base URL is read only once, when its instance is built.
 */
package app.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.config.AppSettings;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public volatile static Retrofit primaryRetrofit;
    public volatile static Retrofit secondaryRetrofit;

    /**
     * Appends lang, osType, localZone and ssid as encoded query parameters, adding to rather than
     * replacing any already present. localZone is the current offset in whole hours, truncated by
     * integer division: +5:30 gives 19800000/60/60/1000 = 5, and -3:30 gives -3.
     */
    public static Request addCommonParams(Request request) {
        HttpUrl.Builder urlBuilder = request
                .url()
                .newBuilder()
                .addEncodedQueryParameter("lang", MyApp.getInstance().getString(R.string.request_lang))
                .addEncodedQueryParameter("osType", "1")
                .addEncodedQueryParameter("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "")
                .addEncodedQueryParameter("ssid", SPUtils.getInstance().getString("app_unique"));
        // The rebuilt request keeps the original method and body, so only the URL changes.
        return request.newBuilder()
                .method(request.method(), request.body())
                .url(urlBuilder
                        .build())
                .build();
    }

    /**
     * Returns "" for a null body or when writing it fails. Otherwise it decodes the body with the
     * charset from its content type, falling back to UTF-8.
     */
    public static String readBodyText(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }
        return buffer.readString(charset);
    }

    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = withCommonParams(chain.request());
            // This nanoTime value is not wall-clock time. The same number feeds both the signature
            // and the x-timestamp header, so the two always match.
            long start = System.nanoTime();
            LogUtils.w(String.format("发送请求 %s%n参数:%s",
                    originalRequest.url(),
                    requestBodyText(originalRequest.body())));
            String ssid = SPUtils.getInstance().getString("app_unique");
            // The signature is lowercase hex of the MD5 of ssid, the timestamp and a fixed suffix,
            // encoded with the platform default charset.
            String sign = ConvertUtils.bytes2HexString(EncryptUtils.encryptMD5((ssid + start + "SIGN_SALT_PLACEHOLDER").getBytes()), false);
            // addHeader appends, so any header of the same name already on the request is kept as
            // well.
            Request request = originalRequest.newBuilder()
                    .addHeader("sign", sign)
                    .addHeader("x-timestamp", start + "")
                    .addHeader("Connection", "close")
                    .addHeader("ssid", SPUtils.getInstance().getString("app_unique"))
                    .addHeader("osType", "1")
                    .addHeader("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "")
                    .addHeader("lang", MyApp.getInstance().getString(R.string.request_lang))
                    .build();
            Response response = chain.proceed(request);
            long start2 = System.nanoTime();
            // peekBody copies at most 1 MiB without consuming the real body, so the caller still
            // reads the full response. Longer bodies show truncated in the log.
            ResponseBody responseBody = response.peekBody(1024 * 1024L);
            long start3 = System.nanoTime();
            // Nanosecond differences are divided by 1e6 to get ms, so 12345678 ns prints as
            // 12.3ms. Request time runs until proceed returns, and parse time covers only the
            // peek.
            LogUtils.w(String.format(Locale.ENGLISH, "接收响应:[%s] %n请求耗时:%.1fms %n解析耗时:%.1fms",
                    response.request().url().pathSegments().toString(),
                    (float) (start2 - start) / 1e6,
                    (float) (start3 - start2) / 1e6));
            // string() reads the peeked copy, not the response handed back below.
            LogUtils.json(5, "BM6_INTACT", responseBody.string());
            return response;
        }
    }

    public static Request withCommonParams(Request request) {
        return addCommonParams(request);
    }

    public static String requestBodyText(RequestBody requestBody) {
        return readBodyText(requestBody);
    }

    /**
     * Uses double-checked locking on the volatile field, so concurrent first callers build only
     * one instance. Later changes to the host setting are not picked up.
     */
    public static Retrofit getPrimaryRetrofit() {
        if (primaryRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (primaryRetrofit == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Proxy.NO_PROXY is set only when AppUtils.isAppDebug() is false.
                    if (!AppUtils.isAppDebug()) {
                        builder.proxy(Proxy.NO_PROXY);
                    }
                    // The interceptor is an application interceptor, so it runs once per call,
                    // before redirects and retries.
                    builder.addInterceptor(new LoggingInterceptor());
                    //设置超时
                    builder.connectTimeout(8, TimeUnit.SECONDS);
                    // Connect, read and write are each capped at 8 seconds.
                    builder.readTimeout(8, TimeUnit.SECONDS);
                    builder.writeTimeout(8, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    primaryRetrofit = new Retrofit.
                            Builder().baseUrl(AppSettings.getInstance().getHostProxy())
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return primaryRetrofit;
    }

    /**
     * Same build as getPrimaryRetrofit except the base URL comes from getHostProxyV1. Both getters
     * lock on RetrofitClient.class.
     */
    public static Retrofit getSecondaryRetrofit() {
        if (secondaryRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (secondaryRetrofit == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    if (!AppUtils.isAppDebug()) {
                        builder.proxy(Proxy.NO_PROXY);
                    }
                    builder.addInterceptor(new LoggingInterceptor());
                    //设置超时
                    builder.connectTimeout(8, TimeUnit.SECONDS);
                    builder.readTimeout(8, TimeUnit.SECONDS);
                    builder.writeTimeout(8, TimeUnit.SECONDS);
                    OkHttpClient client = builder.build();
                    secondaryRetrofit = new Retrofit.
                            Builder().baseUrl(AppSettings.getInstance().getHostProxyV1())
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return secondaryRetrofit;
    }

}
