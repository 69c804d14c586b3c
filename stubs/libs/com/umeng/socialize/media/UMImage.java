// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), written from the app's
// callers: an image given by a drawable resource, a file or its address.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final Context mContext;
    private final int mResId;
    private final String mUrl;
    private final File mFile;

    public UMImage(Context context, int resId) {
        mContext = context;
        mResId = resId;
        mUrl = null;
        mFile = null;
    }

    public UMImage(Context context, String url) {
        mContext = context;
        mResId = 0;
        mUrl = url;
        mFile = null;
    }

    public UMImage(Context context, File file) {
        mContext = context;
        mResId = 0;
        mUrl = null;
        mFile = file;
    }
}
