/*
 * Callbacks for one upload batch: onStart, then onOneFinished for each file, then onComplete or
 * onCompleteFail.
 */
package com.ixvetro.app.service;

import com.ixvetro.app.db.model.UploadPhoto;

public interface UploadListener {

    void onStart();

    void onComplete();

    void onOneFinished(int complete, int countSize, UploadPhoto localPath);

    void onCompleteFail(int countSize);
}
