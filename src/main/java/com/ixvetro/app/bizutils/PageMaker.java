/*
 * Builds preview bitmaps for a list of pages one at a time. makeAll resets the position and
 * makeNext hands the current page to DownLoader. When that page's DOWNLOAD_COMPLETED event
 * arrives, onMessageEvent makes or loads its preview, posts PAGE_MAKE_COMPLETED with the page
 * order, id and bitmap, and moves on. setData must run before makeAll, and since the constructor
 * registers with EventBus, unregister stops event delivery.
 */
package com.ixvetro.app.bizutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixvetro.app.base.Constant;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.model.MessageEvent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按顺序逐页下载图片并生成预览图，每页完成后调用 postMakeCompleted 发布结果
 */
public class PageMaker {

    private DownLoader downLoader;

    /**
     * Index in pages of the page being made, which is also the number of pages already finished.
     */
    private int mComplete;

    private List<Page> pages ;

    private String workId;

    public PageMaker() {
        EventBus.getDefault().register(this);
        this.downLoader = new DownLoader();
    }

    public void setData(List<Page> pages) {
        this.pages = pages;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void makePreView(String workId,Page page){
        Bitmap bitmap;
        // An existing preview file is decoded instead of regenerated; with a work id it sits under
        // GOODS_PREBITMAP_ROUTE plus that id, named like "12pre.png" for page 12.
        if (!checkPreView(page.getId(),workId)) {
            bitmap = ImageUtil.makeCalendaryPagePre(workId, page);
        } else {
            bitmap = BitmapFactory.decodeFile(workId == null
                    ? new File(Constant.GOODS_PREBITMAP_ROUTE, page.getId() + "pre.png").getPath()
                    : Constant.GOODS_PREBITMAP_ROUTE + workId + File.separator + page.getId() + "pre.png");
        }
        postMakeCompleted(page.getPageOrder(),page.getId(),bitmap);
    }

    public void postMakeCompleted(int order,int pageId,Bitmap bitmap){
        Bundle bundle = new Bundle();
        bundle.putInt("pageId",pageId);
        bundle.putInt("order", order);
        bundle.putParcelable("preView",bitmap);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.PAGE_MAKE_COMPLETED,bundle));
    }

    public void make(Page page,String workId) {
        downLoader.downPageImages(page);
    }

    public void makeAll(String workId) {
        this.workId = workId;
        mComplete = 0;
        makeNext();
    }

    public void makeNext(){
        // Past the last page nothing happens, and no event marks the whole list as done.
        if( mComplete < pages.size()){
            make(pages.get(mComplete),workId);
        }
    }

    public static boolean checkPreView(int pageId,String workId) {
        return workId == null ?
                new File(Constant.GOODS_PREBITMAP_ROUTE, (pageId) + "pre.png").exists() :
                new File(Constant.GOODS_PREBITMAP_ROUTE + workId , (pageId) + "pre.png").exists();
    }

    public  void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public String getWorkId() {
        return workId;
    }

    /**
     * When the event is posted from a thread other than the main one, EventBus calls this on that
     * thread. A page needing no download therefore makes its preview and starts the next page
     * inside the same call stack.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.DOWNLOAD_COMPLETED) {
            int pageId = event.getBundle().getInt("pageId");
            // Events for page ids not in this list are ignored, and only the first matching page
            // is handled.
            for(Page page: pages )
            if(page.getId() == pageId){
                makePreView(workId,page);
                mComplete++;
                makeNext();
                return;
            }
        }
    }
}
