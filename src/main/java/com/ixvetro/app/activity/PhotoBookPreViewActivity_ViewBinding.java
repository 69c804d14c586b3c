/*
 * Connects the activity's two @BindView fields to views in the inflated layout.
 * findRequiredViewAsType throws when an id is absent or its view has the wrong type. unbind calls
 * the parent unbind first, then clears both fields so the activity no longer holds the views.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;
import com.ixvetro.app.widget.trunPage.view.CurlView;

public class PhotoBookPreViewActivity_ViewBinding<T extends PhotoBookPreViewActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public PhotoBookPreViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.photoBookPreLayout = Utils.findRequiredViewAsType(source, R.id.preview_photobook, "field 'photoBookPreLayout'", RelativeLayout.class);
        target.mCurlView = Utils.findRequiredViewAsType(source, R.id.curlview_goods, "field 'mCurlView'", CurlView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // These fields are null after unbind, so code must not touch them once the activity is
        // unbound.
        target.photoBookPreLayout = null;
        target.mCurlView = null;
    }
}
