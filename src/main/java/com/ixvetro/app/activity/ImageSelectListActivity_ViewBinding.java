/*
 * Connects an ImageSelectListActivity to its views: the constructor finds each required view in
 * the source tree and stores it in the activity's fields. It also sends clicks on submitData to
 * viewOnClick, and unbind reverses all of this. The binding keeps the activity and the clickable
 * view so that unbind can clear both.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageSelectListActivity_ViewBinding implements Unbinder {
    private ImageSelectListActivity target;

    private View view7f090237;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public ImageSelectListActivity_ViewBinding(ImageSelectListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImageSelectListActivity_ViewBinding(final ImageSelectListActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
        target.imgListView = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imgListView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.submit_data, "field 'submitData' and method 'viewOnClick'");
        target.submitData = Utils.castView(view, R.id.submit_data, "field 'submitData'", TextView.class);
        // The raw view is kept as well as cast into the field, so that unbind can remove its
        // listener later.
        view7f090237 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ImageSelectListActivity target = this.target;
        // A second call to unbind throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.imgListView = null;
        target.submitData = null;
        target.rightButton = null;
        target.titleLayout = null;

        view7f090237.setOnClickListener(null);
        view7f090237 = null;
    }
}
