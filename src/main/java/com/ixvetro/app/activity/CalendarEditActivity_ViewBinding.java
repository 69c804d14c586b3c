/*
 * Binds CalendarEditActivity's views: after the parent binding it finds edit_iv and the background
 * image by id, and unbind calls the parent unbind first and then sets both fields to null.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;

public class CalendarEditActivity_ViewBinding<T extends CalendarEditActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public CalendarEditActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.edit_iv = Utils.findRequiredViewAsType(source, R.id.edit_iv, "field 'edit_iv'", ImageView.class);
        // The field background_iv binds to the view with id iv_background; the names differ, so
        // the layout must keep that id.
        target.background_iv = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'background_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.edit_iv = null;
        target.background_iv = null;
    }
}
