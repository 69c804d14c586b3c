/*
 * Downloads the images a page needs and posts a DOWNLOAD_COMPLETED event carrying the page id once
 * every image queued for that page has finished or failed. downPageImages collects the sources
 * that are neither cached nor already queued, adds their number to the page's outstanding count,
 * then starts one download each. Each download's error or completion callback calls checkPage,
 * which lowers the count and posts the event when it reaches zero. downPageImages, checkPage and
 * the failure callback all lock this instance, so only one thread at a time changes the counts and
 * the queued-source set.
 */
package com.ixvetro.app.bizutils;

import android.os.Bundle;

import com.apkfuns.logutils.LogUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.Constant;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Media;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.model.DownLoadImage;
import com.ixvetro.app.model.MessageEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * 下载一页所需的图片，当本页图片全部下载结束（成功或失败）时发布“下载完成”事件
 */
public class DownLoader {
    /**
     * Number of images still outstanding per page id. Increased by downPageImages and decreased by
     * checkPage, which posts completion for a page when its count reaches zero.
     */
    private HashMap<Integer,Integer> mDownPage = new HashMap<>();

    /**
     * Paths that reached checkPage, per page id, with each page's set created on its first
     * callback; a failed download adds the empty string its error callback passes instead of its
     * source.
     */
    private HashMap<Integer ,Set<String>> mDownCompletedPage = new HashMap<>();

    private final int DEFAULT_TIMEOUT = 30;

    /**
     * Serves as both the thread limit and the simultaneous-download limit; on a 4-processor device
     * this is 5.
     */
    private final int cores = Runtime.getRuntime().availableProcessors() + 1;

    private RxDownload mRxDownLoad = null;

    /**
     * Every source queued by this instance. A source is removed again when its download fails;
     * otherwise an image shared by several pages is queued only for the first page that lists it.
     */
    private Set<String> paths  = new HashSet<>();

    public DownLoader() {
        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        Retrofit mRetrofit = new Retrofit.Builder()
                .client(mClient)
                .baseUrl(
                         "http://images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Each download is retried up to 3 times and saved by default under GOODS_BITMAP_ROUTE.
        mRxDownLoad = RxDownload.getInstance(AppContext.getInstance())
                .maxThread(cores)
                .maxDownloadNumber(cores)
                .maxRetryCount(3)
                .retrofit(mRetrofit)
                .defaultSavePath(Constant.GOODS_BITMAP_ROUTE);
    }

    /**
     * Starts one download per image without waiting, with results delivered later on the main
     * thread. The page's count must already be in mDownPage, because every image ends in exactly
     * one checkPage call.
     */
    public void downLoad(final int pageId, final List<DownLoadImage> downLoadImages) {

        for( final  DownLoadImage downLoadImage : downLoadImages ){
            // The full URL is the fixed image prefix followed by the image's path, so the path is
            // taken as relative to that directory.
            String url = "http://images.example:8080/ImageResourceMongo/" +
                                            "UploadedFile/dimension/big/" +
                                            downLoadImage.getPath();
            LogUtils.e("下载的图片链接url" + url);
            mRxDownLoad.download(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(

                            new Consumer<DownloadStatus>() {
                                @Override
                                public void accept(DownloadStatus downloadStatus) throws Exception {

                                }
                            },

                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Dropping the source from paths lets a later
                                    // getDownLoadImages call queue it again; the lock is the same
                                    // monitor the synchronized methods use.
                                    synchronized (DownLoader.this) {
                                        paths.remove(downLoadImage.getPath());
                                    }
                                    // A failure still counts toward the page, so the page's event
                                    // is posted even when some of its images are missing.
                                    checkPage(pageId, "");
                                }
                            },

                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    // An Rx stream ends in either error or completion, never both,
                                    // so each image lowers the count once.
                                    checkPage(pageId, downLoadImage.getPath());
                                }
                            }
                    );
        }

    }

    /**
     * Synchronized with downPageImages, so a page's counts are not read while they are set.
     */
    public synchronized  void checkPage(int pageId,String path){
        Set<String> downCompletedImage = mDownCompletedPage.get(pageId);
        if( downCompletedImage == null ){
            downCompletedImage = new HashSet<>();
            mDownCompletedPage.put(pageId,downCompletedImage);
        }
        downCompletedImage.add(path);

        // The event fires once, on the last callback outstanding for this page.
        Integer remaining = mDownPage.get(pageId);
        // No count means the page was never queued here or has already finished, so nothing is
        // posted.
        if (remaining != null) {
            // Example: a page queued with 3 images goes 3, 2, 1, and the third callback removes
            // the entry and posts the event.
            remaining--;
            if (remaining > 0) {
                mDownPage.put(pageId, remaining);
            } else {
                mDownPage.remove(pageId);
                LogUtils.e("全部下载完成");
                Bundle bundle = new Bundle();
                bundle.putInt("pageId",pageId);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.DOWNLOAD_COMPLETED,bundle));
            }
        }

    }

    /**
     * The lock is held until downLoad returns, so checkPage cannot run for this page before its
     * count is stored.
     */
    public synchronized void  downPageImages(Page page){
        List<DownLoadImage> downLoadImages = getDownLoadImages(page);

        // No new images (all cached, already queued, or no image items) means the event is posted
        // at once, on the calling thread.
        if( downLoadImages.size() ==0){
            Bundle bundle = new Bundle();
            bundle.putInt("pageId",page.getId());
            EventBus.getDefault().post(new MessageEvent(MessageEvent.DOWNLOAD_COMPLETED,bundle));
        }
        else{
            // A page requested again while still pending adds to its count; for example, 2 left
            // plus 3 new gives 5.
            Integer queued = mDownPage.get(page.getId());
            mDownPage.put(page.getId(),(queued == null ? 0 : queued) + downLoadImages.size());
            downLoad(page.getId(),downLoadImages);
        }

    }

    /**
     * Image items contribute their image path. Advanced-mask items contribute the background
     * source and then the mask source, so one item can yield two entries; other media types yield
     * none. A source is skipped when ImageUtil.isCache reports it or paths already holds it, which
     * also drops duplicates within the page. Each entry carries the item's resource type and
     * location size. It changes paths without taking the lock itself; downPageImages calls it
     * while holding it.
     */
    public List<DownLoadImage> getDownLoadImages(Page page){
        List<DownLoadImage> downLoadImages = new ArrayList<>();
        List<Item> items = page.getContent().getItemList();
        for( Item item :items ){
            Media media = item.getMedia();
            String source = null;
            if( media.getMediaType().equals(Constant.MEDAIA_TYPE.TYPE_IMAGE)){
                source = media.getImgPath();
            }
            else if ( media.getMediaType().equals(Constant.MEDAIA_TYPE.ADVANCED_IMAGE_MASK)){
                 source = media.getBgSource();
                 if( source != null && !ImageUtil.isCache(source)
                     && !paths.contains(source)){
                     downLoadImages.add(new DownLoadImage(source,item.getResourceType(),item.getLocation().getWidth(),item.getLocation().getHeight()));
                     paths.add(source);
                 }
                 // source now holds the mask source, which goes through the shared test below.
                 source = media.getFactMaskSource();
            }

            if( source != null && !ImageUtil.isCache(source) && !paths.contains(source)){
                downLoadImages.add(new DownLoadImage(source,item.getResourceType(),item.getLocation().getWidth(),item.getLocation().getHeight()));
                paths.add(source);
            }
        }
        return downLoadImages;
    }
}
