/*
 * Binds the activity's pager field to the template_list_viewpager view after the base class binds
 * its own views, and clears it again on unbind.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class TemplateListShowActivity_ViewBinding<T extends TemplateListShowActivity> extends BaseActionBarActivity_ViewBinding<T> {
    @UiThread
    public TemplateListShowActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Throws if the view is absent or is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.template_list_viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.viewPager = null;
    }
}
