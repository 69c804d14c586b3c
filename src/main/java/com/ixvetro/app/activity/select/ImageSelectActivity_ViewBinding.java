/*
 * Binds and releases the views of the image-selection screen for ButterKnife. The constructor lets
 * the base action-bar binding run first. It then looks up the recycler, the directory label, the
 * count label and the bottom layout by id and stores them on the activity. unbind runs the base
 * unbind and then nulls these four fields.
 */
package com.ixvetro.app.activity.select;

import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class ImageSelectActivity_ViewBinding<T extends ImageSelectActivity> extends BaseActionBarActivity_ViewBinding<T> {
  @UiThread
  public ImageSelectActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mChooseDir = Utils.findRequiredViewAsType(source, R.id.id_choose_dir, "field 'mChooseDir'", TextView.class);
    target.mImageCount = Utils.findRequiredViewAsType(source, R.id.id_total_count, "field 'mImageCount'", TextView.class);
    target.mBottomLy = Utils.findRequiredViewAsType(source, R.id.id_bottom_ly, "field 'mBottomLy'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Held in a local before the base unbind runs, so the four fields below are reached through
    // this copy rather than through the inherited field.
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.mChooseDir = null;
    target.mImageCount = null;
    target.mBottomLy = null;
  }
}
