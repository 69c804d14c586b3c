/*
 * Binds CalendarGridViewActivity's views: the constructor runs the parent binding, then finds six
 * views in the source view and stores them on the target. unbind runs the parent unbind before
 * clearing all six fields. Each lookup throws if its id is absent or the view is not of the
 * expected class, and the quoted field name appears in the error message.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;
import com.ixvetro.app.widget.FoldableLayout.FoldableListLayout;

public class CalendarGridViewActivity_ViewBinding<T extends CalendarGridViewActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public CalendarGridViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", GridView.class);
        // Several fields bind to ids that differ from their names, such as calendarPreView to
        // preview_calendar, foldableBackgroud to foldablelayout_backgroud and iv_background to
        // foldablelayout_backgroud_iv.
        target.calendarPreView = Utils.findRequiredViewAsType(source, R.id.preview_calendar, "field 'calendarPreView'", FrameLayout.class);
        // foldablelayout has the app's own FoldableListLayout type, so the layout must declare
        // that class for the typed lookup to succeed.
        target.foldablelayout = Utils.findRequiredViewAsType(source, R.id.foldablelayout, "field 'foldablelayout'", FoldableListLayout.class);
        target.foldableBackgroud = Utils.findRequiredViewAsType(source, R.id.foldablelayout_backgroud, "field 'foldableBackgroud'", RelativeLayout.class);
        target.iv_background = Utils.findRequiredViewAsType(source, R.id.foldablelayout_backgroud_iv, "field 'iv_background'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // Once the fields are cleared, the activity no longer refers to the views, and any use
        // after unbind sees null.
        target.rootView = null;
        target.calendarView = null;
        target.calendarPreView = null;
        target.foldablelayout = null;
        target.foldableBackgroud = null;
        target.iv_background = null;
    }
}
