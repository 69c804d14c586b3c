/*
 * Binds the preview activity's four views by id after the base binding has run, and clears those
 * fields again in unbind so the activity no longer holds the views.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;
import com.ixvetro.app.widget.FoldableLayout.FoldableListLayout;

public class CalendarPreViewActivity_ViewBinding<T extends CalendarPreViewActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CalendarPreViewActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with an exception when the layout lacks the id or the view has
    // a different type.
    target.calendarPreView = Utils.findRequiredViewAsType(source, R.id.preview_calendar, "field 'calendarPreView'", FrameLayout.class);
    target.foldablelayout = Utils.findRequiredViewAsType(source, R.id.foldablelayout, "field 'foldablelayout'", FoldableListLayout.class);
    target.foldableBackgroud = Utils.findRequiredViewAsType(source, R.id.foldablelayout_backgroud, "field 'foldableBackgroud'", RelativeLayout.class);
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.foldablelayout_backgroud_iv, "field 'iv_background'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.calendarPreView = null;
    target.foldablelayout = null;
    target.foldableBackgroud = null;
    target.iv_background = null;
  }
}
