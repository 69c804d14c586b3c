/*
 * Attaches an OrderConfirmActivity to its views: the order list, the item count and price labels,
 * the toolbar, the root view and the submit button, whose clicks go to the activity's onClick.
 * unbind clears the six activity fields, detaches the button listener, and can run only once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.widget.CNiaoToolBar;

public class OrderConfirmActivity_ViewBinding implements Unbinder {
    private OrderConfirmActivity target;

    private View view7f090238;

    /**
     * Uses the window's decor view as the search root, so the content view must be set before
     * construction.
     */
    public OrderConfirmActivity_ViewBinding(OrderConfirmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
        this.target = target;

        View view;
        target.orderSetLayout = Utils.findRequiredViewAsType(source, R.id.order_set_layout, "field 'orderSetLayout'", RecyclerView.class);
        target.orderAllNum = Utils.findRequiredViewAsType(source, R.id.order_all_num, "field 'orderAllNum'", TextView.class);
        target.orderRealPrice = Utils.findRequiredViewAsType(source, R.id.order_real_price, "field 'orderRealPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_order, "field 'submitOrder' and method 'onClick'");
        target.submitOrder = Utils.castView(view, R.id.submit_order, "field 'submitOrder'", TextView.class);
        // Only submitOrder has a listener, so it is the one view saved for unbind.
        view7f090238 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.cNiaoToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'cNiaoToolBar'", CNiaoToolBar.class);
        // rootView is bound without a cast, so any View type at that id is accepted.
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    }

    @Override
    public void unbind() {
        OrderConfirmActivity target = this.target;
        // A null target means unbind has already run, and a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderSetLayout = null;
        target.orderAllNum = null;
        target.orderRealPrice = null;
        target.submitOrder = null;
        target.cNiaoToolBar = null;
        target.rootView = null;

        view7f090238.setOnClickListener(null);
        view7f090238 = null;
    }
}
