package com.ixvetro.app.client.api;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 与下载有关的请求
 */
public interface DownloadService {

    /**
     * 下载文件
     *
     * @param url 文件url
     * @return 下载的文件流
     */
    @GET
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url @NonNull String url);

}
