// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview.callback.LoadCallback), written from the
// app's callers. CropImageView calls it on the main thread.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
