/*
 * Butter Knife binding for FileListActivity: the constructor finds the imageList RecyclerView and
 * title TextView in the given view tree, defaulting to the window's decor view, and fails if
 * either is missing or of another type. unbind nulls both fields.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  public FileListActivity_ViewBinding(FileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    target.imgListView = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imgListView'", RecyclerView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgListView = null;
    target.titleTxt = null;
  }
}
