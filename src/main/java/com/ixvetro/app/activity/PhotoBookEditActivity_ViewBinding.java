/*
 * Binds the edit_iv view for PhotoBookEditActivity on top of the base activity's bindings, and
 * clears it on unbind.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ixvetro.app.activity.base.BaseActivity_ViewBinding;

public class PhotoBookEditActivity_ViewBinding<T extends PhotoBookEditActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public PhotoBookEditActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Looks up edit_iv in the source view as a required ImageView.
        target.edit_iv = Utils.findRequiredViewAsType(source, R.id.edit_iv, "field 'edit_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.edit_iv = null;
    }
}
