/*
 * Binds AboutDetailsActivity's views: the constructor runs the parent binding and then finds the
 * about_details WebView in the source view, and unbind releases the parent bindings before
 * clearing that field.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class AboutDetailsActivity_ViewBinding<T extends AboutDetailsActivity> extends BaseActionBarActivity_ViewBinding<T> {
    @UiThread
    public AboutDetailsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name appears in the error message.
        target.about_details = Utils.findRequiredViewAsType(source, R.id.about_details, "field 'about_details'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.about_details = null;
    }
}
