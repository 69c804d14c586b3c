/*
 * Connects the activity's diyContent field to the WebView with id diy_content in its window,
 * failing if that view is missing or of another type. unbind clears the field and throws if called
 * a second time.
 */
package com.ixvetro.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class AdvWebViewActivity_ViewBinding implements Unbinder {
    private AdvWebViewActivity target;

    public AdvWebViewActivity_ViewBinding(AdvWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AdvWebViewActivity_ViewBinding(AdvWebViewActivity target, View source) {
        this.target = target;

        target.diyContent = Utils.findRequiredViewAsType(source, R.id.diy_content, "field 'diyContent'", WebView.class);
    }

    @Override
    public void unbind() {
        AdvWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.diyContent = null;
    }
}
