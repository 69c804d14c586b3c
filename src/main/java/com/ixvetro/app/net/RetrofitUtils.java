package com.ixvetro.app.net;

import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.contants.HttpContants;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * NetWork 的基类：共用一个 Retrofit（商城地址，Gson 解析，RxJava2 返回），
 * 底层用 RetrofitClient 的 OkHttpClient，所以会话 cookie 和 token 与新版界面相同。
 * refresh 置为 true 时下次 getNetService 重新取服务
 */
public class RetrofitUtils {

    private static Retrofit mRetrofit;

    protected static boolean refresh = false;

    protected static synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(HttpContants.BASE_URL)
                    .client(RetrofitClient.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
