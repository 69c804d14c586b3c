/*
 * Looks up each required view by id, casts it into the matching WorksActivity field, and clears
 * those fields again when unbound, on top of the base activity's bindings. A missing id or wrong
 * view type fails when the binding is built.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;
import com.yydcdut.sdlv.SlideAndDragListView;

public class WorksActivity_ViewBinding<T extends WorksActivity> extends BaseActionBarActivity_ViewBinding<T> {
    @UiThread
    public WorksActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails when a view is absent or of another type; the string names
        // the field in that message.
        target.not_work = Utils.findRequiredViewAsType(source, R.id.not_work, "field 'not_work'", LinearLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.work_listview, "field 'list'", SlideAndDragListView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        target.completedWork = Utils.findRequiredViewAsType(source, R.id.complete_work_layout, "field 'completedWork'", TextView.class);
        target.completingWork = Utils.findRequiredViewAsType(source, R.id.completing_work_layout, "field 'completingWork'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        // The base unbind runs first, then these view references are set to null so the activity
        // stops holding the views.
        super.unbind();
        target.not_work = null;
        target.list = null;
        target.mRootView = null;
        target.completedWork = null;
        target.completingWork = null;
    }
}
