/*
 * Checks for and installs app updates. downloadXML fetches an update XML with RetrofitClient's
 * shared OkHttpClient, pull-parses it into a FirLatestModel and posts the result or error to the
 * main thread through mHandler. downloadApk streams the package to a file on an io thread, posting
 * percentage progress through the same handler, and delivers the file on the main thread. install
 * hands the file to the system installer. The class is a lazily created singleton whose download
 * service is also built on first use.
 */
package com.ixvetro.app.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.client.api.DownloadService;
import com.ixvetro.app.client.model.FirLatestModel;
import com.ixvetro.app.contants.HttpContants;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：下载并解析更新 XML，下载 apk（带进度），安装 apk。回调都在主线程。
 * XML 的标签名与 FirLatestModel 的字段同名（build、version、versionShort、name、changelog、
 * install_url、installUrl、update_url、isUpdate），文件大小为 binary 下的 fsize
 */
public class FirManager {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static FirManager mInstance;

    /**
     * Bound to the main looper, so listener calls made from OkHttp or Rx worker threads run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadService mDownloadService;

    public interface DownloadParseListener {
        void onParseXmlSuccess(FirLatestModel firLatestModel);

        void onError(Throwable error);
    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onError(Throwable error);

        void onSuccess(File file);
    }

    private FirManager() {
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized FirManager instance() {
        if (mInstance == null) {
            mInstance = new FirManager();
        }
        return mInstance;
    }

    /**
     * 下载并解析更新 XML
     */
    public void downloadXML(String url, final DownloadParseListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run off
        // the main thread.
        RetrofitClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status or missing body becomes an IOException, reaching the same
                    // onError path as parse failures.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final FirLatestModel model = parse(response.body().byteStream());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onParseXmlSuccess(model);
                        }
                    });
                } catch (Exception e) {
                    // Catching Exception also covers XML errors and NumberFormatException from
                    // numeric tags.
                    postError(listener, e);
                } finally {
                    // The response is closed in every case, after parse has consumed the stream.
                    response.close();
                }
            }
        });
    }

    private void postError(final DownloadParseListener listener, final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static FirLatestModel parse(InputStream in) throws Exception {
        FirLatestModel model = new FirLatestModel();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // tag holds the innermost open element and is reset on any end tag, so text directly after
        // a nested element's end tag is ignored, and whitespace-only text is skipped.
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
                String text = parser.getText().trim();
                if (text.isEmpty()) {
                    continue;
                }
                switch (tag) {
                    case "build":
                        // A non-numeric build value throws NumberFormatException and fails the
                        // whole parse.
                        model.build = Integer.parseInt(text);
                        break;
                    case "version":
                        model.version = text;
                        break;
                    case "versionShort":
                        model.versionShort = text;
                        break;
                    case "name":
                        model.name = text;
                        break;
                    case "changelog":
                        model.changelog = text;
                        break;
                    case "install_url":
                        model.install_url = text;
                        break;
                    case "installUrl":
                        model.installUrl = text;
                        break;
                    case "update_url":
                        model.update_url = text;
                        break;
                    case "isUpdate":
                        model.isUpdate = text;
                        break;
                    case "fsize":
                        // fsize is matched by name at any depth; each occurrence creates a fresh
                        // Binary, so only the last one survives, and none is created here when
                        // fsize is absent.
                        model.binary = new FirLatestModel.Binary();
                        model.binary.fsize = Integer.parseInt(text);
                        break;
                    default:
                        break;
                }
            }
        }
        return model;
    }

    private synchronized DownloadService getDownloadService() {
        if (mDownloadService == null) {
            // Built through RetrofitClient.create, so it shares the OkHttpClient and its requests
            // also pass the cookie interceptor.
            mDownloadService = RetrofitClient.create(HttpContants.BASE_URL, DownloadService.class);
        }
        return mDownloadService;
    }

    /**
     * 下载 apk 到应用的下载目录，进度为 0~100
     */
    public void downloadApk(String url, final DownloadListener listener) {
        Context context = CNiaoApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // cache folder is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        // A URL like .../download?id=3 has last segment download, which lacks .apk, so it is saved
        // as update.apk; an existing file of that name is overwritten.
        final File file = new File(dir, name == null || !name.endsWith(".apk") ? "update.apk" : name);
        // The body is written on an io thread inside map, and only the final observeOn moves the
        // file or error to the main thread.
        getDownloadService().downLoadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody body) throws Exception {
                        // Because save runs inside map, an IOException during writing reaches
                        // onError below.
                        return save(body, file, listener);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private File save(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        // contentLength is -1 when the size is unknown, in which case no progress is posted at
        // all.
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even when a read or write throws, and the
        // exception still propagates.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Example: 3,500,000 of 7,000,000 bytes gives 50; long arithmetic avoids int
                    // overflow on large files, and posting only when the percent changes limits
                    // posts to one per value.
                    final int progress = (int) (done * 100 / total);
                    if (progress != last) {
                        last = progress;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
        }
        return file;
    }

    /**
     * 打开系统安装界面。注册了 "包名.fileProvider" 的 FileProvider 时用 content:// 地址，否则用文件地址
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String authority = context.getPackageName() + ".fileProvider";
        Uri uri;
        // The provider path needs API 24 or higher as well as a registered authority; the read
        // grant lets the installer open the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            uri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }
}
