/*
 * Binds the four views of PhotoBookGridViewActivity by id after the base binding handles its own
 * views, and clears them again on unbind. Each lookup is required, so a layout missing one of
 * these ids fails at bind time with the field name in the message.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;
import com.ixvetro.app.widget.trunPage.view.CurlView;

public class PhotoBookGridViewActivity_ViewBinding<T extends PhotoBookGridViewActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public PhotoBookGridViewActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.photoBookView = Utils.findRequiredViewAsType(source, R.id.photo_book_view, "field 'photoBookView'", GridView.class);
    target.photoBookPreLayout = Utils.findRequiredViewAsType(source, R.id.preview_photobook, "field 'photoBookPreLayout'", RelativeLayout.class);
    target.mCurlView = Utils.findRequiredViewAsType(source, R.id.curlview_goods, "field 'mCurlView'", CurlView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // target is captured before the base unbind runs, so the four fields can still be cleared
    // after it.
    super.unbind();

    target.rootView = null;
    target.photoBookView = null;
    target.photoBookPreLayout = null;
    target.mCurlView = null;
  }
}
