/*
 * Routes permission results for ImageSelectActivity by request code: code 2 goes to the storage
 * success or failure method, and code 101 goes to the camera ones. No rationale is handled, and
 * needShowRationale returns false for every code.
 */
package com.ixvetro.app.activity.select;

import com.zhy.m.permission.PermissionProxy;

public class ImageSelectActivity$$PermissionProxy implements PermissionProxy<ImageSelectActivity> {

  @Override
  public void grant(ImageSelectActivity target, int requestCode) {
    switch(requestCode) {
      // Case 2 falls into default, which only breaks, so it never reaches the camera call below.
      case 2:
        target.requestSdcardSuccess();
      default:
        break;
      case 101:
        target.requestTakePhotoSucess();
        break;
    }
  }

  @Override
  public void rationale(ImageSelectActivity target, int requestCode) {
    switch(requestCode) {
      default:
        break;
    }
  }

  @Override
  public void denied(ImageSelectActivity target, int requestCode) {
    switch(requestCode) {
      case 2:
        target.requestSdcardFailed();
      default:
        break;
      case 101:
        target.requestTakePhotoFailed();
        break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch(requestCode) {
      default:
        break;
    }
    return false;
  }
}
