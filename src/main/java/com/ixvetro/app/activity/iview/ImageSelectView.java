/*
 * Callbacks for loading a photo list: success, failure or an empty result.
 */
package com.ixvetro.app.activity.iview;

public interface ImageSelectView {
    void loadPhotoListSuccess();
    void loadPhotoListFail();
    void loadPhotoListEmpty();
}
