// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview.callback.SaveCallback), written from the
// app's callers. CropImageView calls it on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
