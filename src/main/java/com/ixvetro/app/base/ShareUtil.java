/*
 * Shares a finished work to WeChat as a web link. shareWork and shareWorkCal differ only in the
 * page address, to which the server id of the uploaded work is appended; share then builds the
 * link card with a title, a description and a thumbnail and reports the outcome as a toast. thumb
 * picks the thumbnail source from the form of the image string.
 */
package com.ixvetro.app.base;

import android.app.Activity;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.contants.HttpContants;
import com.ixvetro.app.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 分享作品：作品上传后用服务器上的作品id拼出作品页面地址，分享到微信
 */
public class ShareUtil {

    //相册书等作品页面
    private static final String WORK_URL = HttpContants.BASE_URL + "mobile/diy_work_show.do?id=";
    //台历作品页面
    private static final String WORK_CAL_URL = HttpContants.BASE_URL + "mobile/diy_calendar_show.do?id=";

    /**
     * Page for albums and other works; serverId is the id the server gave the work, not a local
     * one.
     */
    public static void shareWork(Activity activity, int serverId, String goodsName, String image) {
        share(activity, WORK_URL + serverId, goodsName, image);
    }

    /**
     * Same as shareWork but opens the calendar page.
     */
    public static void shareWorkCal(Activity activity, int serverId, String goodsName, String image) {
        share(activity, WORK_CAL_URL + serverId, goodsName, image);
    }

    /** The work's first photo: a file on the phone, or once uploaded its key on the image server (as OrderSetActivity shows it). */
    private static UMImage thumb(Activity activity, String image) {
        // Without an image the app logo is used, so a card always has a thumbnail.
        if (image == null || image.isEmpty()) {
            return new UMImage(activity, R.drawable.logo_icon);
        }
        // Full web addresses are passed on unchanged.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            return new UMImage(activity, image);
        }
        File file = new File(image);
        // A string naming an existing local file is shared as that file; a path to a missing file
        // falls through to the server case.
        if (file.isFile()) {
            return new UMImage(activity, file);
        }
        // Any other value is treated as a key and appended to the image server's large-size
        // folder.
        return new UMImage(activity, "http://images.example:8080/ImageResourceMongo/UploadedFile/dimension/big/" + image);
    }

    private static void share(final Activity activity, String url, String goodsName, String image) {
        UMWeb web = new UMWeb(url);
        // A null name falls back to 我的作品 as the title and 作品 inside the description.
        web.setTitle(goodsName == null ? "我的作品" : goodsName);
        web.setDescription("我用照片做了一个" + (goodsName == null ? "作品" : goodsName) + "，快来看看吧");
        web.setThumb(thumb(activity, image));
        // The platform is fixed to WeChat; the callbacks only show a toast and change nothing
        // else.
        new ShareAction(activity).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtils.toast("分享成功", activity);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.toast("分享失败", activity);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils.toast("分享取消", activity);
                    }
                })
                .share();
    }
}
