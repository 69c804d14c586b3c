/*
 * Declares two int-keyed callbacks: one with a success value and a single MediaBean, and one with
 * a count, a media list and an error list.
 */
package com.ixvetro.app.upload;

import com.ixvetro.app.entity.MediaBean;

import java.util.ArrayList;
import java.util.List;

public interface UploadListener {

    void onComplete(int key, int count, List<MediaBean> medias, ArrayList<MediaBean> errorList);

    void onOneFinished(int key, int success, MediaBean mediaBean);
}
