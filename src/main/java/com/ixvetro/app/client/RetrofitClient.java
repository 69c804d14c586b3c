/*
 * Central network factory: one OkHttpClient, created on first use, backs every Retrofit service
 * built by create, so every request passes through CookieInterceptor. That interceptor attaches
 * the stored cookie and token from CNiaoApplication to requests for any host except the
 * third-party print platform, and merges Set-Cookie headers from the app's own host back into the
 * stored values. The client and service getters are synchronized lazy singletons; observeO adds
 * the io-thread/main-thread scheduling.
 */
package com.ixvetro.app.client;

import android.text.TextUtils;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.client.api.AppService;
import com.ixvetro.app.client.api.PayService;
import com.ixvetro.app.client.api.ThirdService;
import com.ixvetro.app.contants.HttpContants;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：各接口的 Retrofit 服务共用一个 OkHttpClient，
 * 它保存本应用服务端返回的 Set-Cookie（会话），并在第三方冲印平台以外的请求上带上保存的 cookie 和 token 请求头
 */
public class RetrofitClient {

    /**
     * 第三方冲印平台（ThirdService）的地址，取得令牌后打开的页面也在这里
     */
    public static final String THIRD_BASE_URL = "https://print.example/";

    private static RetrofitClient mInstance;
    /**
     * Static caches filled on the first call to the matching getter; synchronized getters create
     * each one only once.
     */
    private static OkHttpClient mOkHttpClient;
    private static AppService mAppService;
    private static ThirdService mThirdService;
    private static PayService mPayService;

    private RetrofitClient() {
    }

    public static synchronized RetrofitClient getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitClient();
        }
        return mInstance;
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    public <T> Observable<T> observeO(Observable<T> observable) {
        // subscribeOn and unsubscribeOn keep the request and its disposal on io threads, while
        // observeOn moves results to the main thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // Added as an application interceptor, so it runs once per call, before OkHttp follows
            // redirects or retries.
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new CookieInterceptor())
                    .build();
        }
        return mOkHttpClient;
    }

    public static synchronized AppService getAppService() {
        if (mAppService == null) {
            mAppService = create(HttpContants.BASE_URL, AppService.class);
        }
        return mAppService;
    }

    public static synchronized ThirdService getThirdService() {
        if (mThirdService == null) {
            mThirdService = create(THIRD_BASE_URL, ThirdService.class);
        }
        return mThirdService;
    }

    public static synchronized PayService getPayService() {
        if (mPayService == null) {
            mPayService = create(HttpContants.PAY_BASE_URL, PayService.class);
        }
        return mPayService;
    }

    /**
     * 以 baseUrl 建立一个接口服务（Gson 解析，RxJava2 返回），使用共用的 OkHttpClient
     */
    public static <S> S create(String baseUrl, Class<S> service) {
        // Each call builds a new Retrofit instance, so callers that reuse a service cache it
        // themselves, as the getters above do.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * 请求时（第三方冲印平台除外）带上保存的 cookie 和 token；本应用服务端返回时保存 Set-Cookie：
     * 全部 cookie 以 "a=1; b=2" 存入 putAllCookie，会话 cookie（名称含 session；尚未保存会话时取第一个）存入 putCookie
     */
    private static class CookieInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            CNiaoApplication app = CNiaoApplication.getInstance();
            Request.Builder builder = chain.request().newBuilder();
            // Hosts are compared by name only; scheme, port and path are ignored, so any request
            // to the print platform's host goes without these headers.
            if (!isHost(chain.request().url(), THIRD_BASE_URL)) {
                String cookie = app.getAllCookie();
                // The full cookie string is preferred; the single session cookie is sent only when
                // no full set is stored.
                if (TextUtils.isEmpty(cookie)) {
                    cookie = app.getCookie();
                }
                if (!TextUtils.isEmpty(cookie)) {
                    // header() replaces any Cookie or token header the service already set instead
                    // of adding a second one.
                    builder.header("Cookie", cookie);
                }
                String token = app.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.header("token", token);
                }
            }
            Response response = chain.proceed(builder.build());
            List<String> setCookies = response.headers("Set-Cookie");
            // Only responses from the BASE_URL host are saved; Set-Cookie headers from other hosts
            // pass through untouched.
            if (!setCookies.isEmpty() && isHost(response.request().url(), HttpContants.BASE_URL)) {
                saveCookies(app, response.request().url(), setCookies);
            }
            return response;
        }

        /**
         * Static and synchronized, so parallel responses cannot interleave their read-merge-write
         * of the stored cookie string.
         */
        private static synchronized void saveCookies(CNiaoApplication app, HttpUrl url, List<String> setCookies) {
            Map<String, String> jar = parse(app.getAllCookie());
            String session = null;
            for (String setCookie : setCookies) {
                Cookie cookie = Cookie.parse(url, setCookie);
                // Cookie.parse yields null for a header it cannot accept, and that header is
                // skipped.
                if (cookie == null) {
                    continue;
                }
                String name = cookie.name();
                String value = cookie.value();
                // An empty value or an expiry at or before now marks a deletion; if that cookie is
                // the session, the stored session becomes an empty string.
                boolean removed = value.isEmpty() || cookie.expiresAt() <= System.currentTimeMillis();
                String pair = removed ? "" : name + "=" + value;
                if (removed) {
                    jar.remove(name);
                } else {
                    jar.put(name, value);
                }
                // A name containing session, in any case, always wins; otherwise the first live
                // cookie is taken only while no session is stored. With none stored, a=1 then
                // my_session=x leaves my_session=x.
                if (name.toLowerCase(Locale.US).contains("session")) {
                    session = pair;
                } else if (session == null && !removed && TextUtils.isEmpty(app.getCookie())) {
                    session = pair;
                }
            }
            // The jar keeps insertion order, so stored a=1; b=2 plus Set-Cookie b=3 and c=4
            // becomes a=1; b=3; c=4.
            StringBuilder all = new StringBuilder();
            for (Map.Entry<String, String> entry : jar.entrySet()) {
                if (all.length() > 0) {
                    all.append("; ");
                }
                all.append(entry.getKey()).append('=').append(entry.getValue());
            }
            // If every cookie was removed, the stored string becomes empty.
            app.putAllCookie(all.toString());
            if (session != null) {
                app.putCookie(session);
            }
        }

        private static boolean isHost(HttpUrl url, String baseUrl) {
            HttpUrl base = HttpUrl.parse(baseUrl);
            // A baseUrl that HttpUrl cannot parse makes the check false.
            return base != null && url.host().equalsIgnoreCase(base.host());
        }

        private static Map<String, String> parse(String cookies) {
            Map<String, String> jar = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(cookies)) {
                // Pairs are split on ';' and at the first '=', so a=b=c keeps value b=c, while
                // pieces with no name before '=' are dropped.
                for (String pair : cookies.split(";")) {
                    int index = pair.indexOf('=');
                    if (index > 0) {
                        jar.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                    }
                }
            }
            return jar;
        }
    }
}
