// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview.callback.CropCallback), written from the
// app's callers. CropImageView calls it on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
