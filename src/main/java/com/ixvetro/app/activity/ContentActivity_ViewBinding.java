/*
 * Connects ContentActivity's diyContent field to the WebView with id diy_content. The one-argument
 * constructor searches from the window's decor view, and unbind clears the field and throws on a
 * second call.
 */
package com.ixvetro.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class ContentActivity_ViewBinding implements Unbinder {
  private ContentActivity target;

  public ContentActivity_ViewBinding(ContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContentActivity_ViewBinding(ContentActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a WebView.
    target.diyContent = Utils.findRequiredViewAsType(source, R.id.diy_content, "field 'diyContent'", WebView.class);
  }

  @Override
  public void unbind() {
    ContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diyContent = null;
  }
}
