/*
 * Receives a loaded bitmap together with the ImageView it was requested for.
 */
package com.ixvetro.app.print;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	void resultImgCall(ImageView imageView, Bitmap bitmap);

}
