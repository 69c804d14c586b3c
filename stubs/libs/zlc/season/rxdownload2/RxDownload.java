// Stand-in for RxDownload2 (zlc.season.rxdownload2.RxDownload), written from the app's callers:
// download(url) returns an Observable that fetches the url with the OkHttp client of the Retrofit
// given (a plain client when none is), writes it to <defaultSavePath>/<last segment of the url's
// path> (through a ".download" file renamed at the end), emits a DownloadStatus as bytes arrive and
// completes. Downloads run on a pool of maxThread threads, at most maxDownloadNumber at once, and a
// failed download is tried again up to maxRetryCount times before the error is reported.
package zlc.season.rxdownload2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {

    private static volatile RxDownload sInstance;

    private final Context mContext;
    private final ThreadPoolExecutor mExecutor;
    private Semaphore mSlots;
    private int mMaxRetryCount = 3;
    private Call.Factory mCallFactory;
    private String mDefaultSavePath;

    private RxDownload(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "RxDownload");
                t.setDaemon(true);
                return t;
            }
        });
        mExecutor.allowCoreThreadTimeOut(true);
        mSlots = new Semaphore(5);
    }

    public static RxDownload getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RxDownload.class) {
                if (sInstance == null) {
                    sInstance = new RxDownload(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * In this stub, maxThread only sizes the one pool that every download's subscription runs on,
     * and each file still comes over a single request. RxDownload2 itself uses this count for the
     * threads that fetch byte ranges of one file at the same time.
     */
    public RxDownload maxThread(int max) {
        int n = Math.max(1, max);
        // The core size may never exceed the maximum, so the order of the two calls depends on the direction.
        if (n > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(n);
            mExecutor.setCorePoolSize(n);
        } else {
            mExecutor.setCorePoolSize(n);
            mExecutor.setMaximumPoolSize(n);
        }
        return this;
    }

    public RxDownload maxDownloadNumber(int max) {
        // Downloads already running keep the permit of the old semaphore.
        mSlots = new Semaphore(Math.max(1, max));
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        mMaxRetryCount = Math.max(0, max);
        return this;
    }

    public RxDownload retrofit(Retrofit retrofit) {
        mCallFactory = retrofit == null ? null : retrofit.callFactory();
        return this;
    }

    public RxDownload defaultSavePath(String savePath) {
        mDefaultSavePath = savePath;
        return this;
    }

    public Observable<DownloadStatus> download(final String url) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                Semaphore slots = mSlots;
                slots.acquire();
                try {
                    fetch(url, emitter);
                } finally {
                    slots.release();
                }
            }
        }).retry(mMaxRetryCount).subscribeOn(Schedulers.from(mExecutor));
    }

    private void fetch(String url, ObservableEmitter<DownloadStatus> emitter) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("not an http(s) url: " + url);
        }
        List<String> segments = httpUrl.pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (name.length() == 0) {
            throw new IOException("no file name in " + url);
        }
        File dir = getSaveDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, name);
        File part = new File(dir, name + ".download");

        Call.Factory factory = mCallFactory != null ? mCallFactory : new OkHttpClient();
        Response response = factory.newCall(new Request.Builder().url(httpUrl).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            emitter.onNext(new DownloadStatus(0, total));
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // One status per percent (or per 64 KiB when the size is unknown).
                    int percent = total > 0 ? (int) (done * 100 / total) : (int) (done >> 16);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
            } finally {
                out.close();
            }
            if (total >= 0 && done != total) {
                throw new IOException("incomplete download of " + url + ": " + done + " of " + total);
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            emitter.onNext(new DownloadStatus(done, done));
            emitter.onComplete();
        } finally {
            // In this stub, the ".download" file is deleted whether the download succeeded or
            // failed, so a download that stops part way starts again from the first byte.
            // RxDownload2 keeps its partial file and resumes the download from where it stopped.
            part.delete();
            response.close();
        }
    }

    private File getSaveDir() {
        if (mDefaultSavePath != null) {
            return new File(mDefaultSavePath);
        }
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(mContext.getFilesDir(), "download");
    }
}
