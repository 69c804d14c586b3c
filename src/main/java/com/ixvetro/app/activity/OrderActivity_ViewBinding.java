/*
 * Binds OrderActivity's fields to views in the given layout and routes clicks on the five status
 * tabs to the activity's OnClick method. The constructor must run before the activity uses any
 * bound field. Each lookup is required, so a missing id fails while binding, with the quoted field
 * or method name in the error, rather than later as a null view. Each tab view is also kept in a
 * private field, so unbind can detach its listener and drop every reference to the activity's
 * views.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

/**
 * super(target, source) runs before these lookups, so the base action-bar bindings are in place
 * first.
 */
public class OrderActivity_ViewBinding<T extends OrderActivity> extends BaseActionBarActivity_ViewBinding<T> {

    @UiThread
    public OrderActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // The typed lookup also checks the view's class, so an id that points at something other
        // than a ListView fails here.
        target.orderList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'orderList'", ListView.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataLayout'", LinearLayout.class);

        target.allOrders = Utils.findRequiredViewAsType(source, R.id.all, "field 'allOrders'", TextView.class);
        // Underlines are bound as plain View because only their visibility is changed.
        target.allOrdersLine = Utils.findRequiredView(source, R.id.all_line, "field 'allOrdersLine'");
        target.noPay = Utils.findRequiredViewAsType(source, R.id.no_pay, "field 'noPay'", TextView.class);
        target.noPayLine = Utils.findRequiredView(source, R.id.no_pay_line, "field 'noPayLine'");
        target.noSend = Utils.findRequiredViewAsType(source, R.id.no_send, "field 'noSend'", TextView.class);
        target.noSendLine = Utils.findRequiredView(source, R.id.no_send_line, "field 'noSendLine'");
        target.noReceived = Utils.findRequiredViewAsType(source, R.id.no_received, "field 'noReceived'", TextView.class);
        target.noReceivedLine = Utils.findRequiredView(source, R.id.no_received_line, "field 'noReceivedLine'");
        target.completedOrder = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completedOrder'", TextView.class);
        target.completedOrderLine = Utils.findRequiredView(source, R.id.completed_line, "field 'completedOrderLine'");
        View view;
        // One local is reused for each tab view while its listener is set; the copy kept in a
        // field is what unbind clears.
        view = Utils.findRequiredView(source, R.id.order_no_pay_layout, "method 'OnClick'");
        view2131231226 = view;
        // DebouncingOnClickListener ignores a second click that arrives right after the first, so
        // a quick double tap triggers one tab switch and one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_no_send_layout, "method 'OnClick'");
        view2131231229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_all_layout, "method 'OnClick'");
        view2131231190 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_completed_layout, "method 'OnClick'");
        view2131231195 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.order_no_received_layout, "method 'OnClick'");
        view2131231227 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        // Captured before super.unbind(), so the lines below clear fields on the target held at
        // entry, whatever the base class does with this.target.
        T target = this.target;
        super.unbind();

        target.orderList = null;
        target.noDataLayout = null;

        target.allOrders = null;
        target.allOrdersLine = null;
        target.noPay = null;
        target.noPayLine = null;
        target.noSend = null;
        target.noSendLine = null;
        target.noReceived = null;
        target.noReceivedLine = null;
        target.completedOrder = null;
        target.completedOrderLine = null;
        // Each listener is removed before its reference is dropped, so the tab views stop calling
        // into the activity after unbinding.
        view2131231226.setOnClickListener(null);
        view2131231226 = null;
        view2131231229.setOnClickListener(null);
        view2131231229 = null;
        view2131231190.setOnClickListener(null);
        view2131231190 = null;
        view2131231195.setOnClickListener(null);
        view2131231195 = null;
        view2131231227.setOnClickListener(null);
        view2131231227 = null;
    }

    /**
     * These are set in the constructor and dereferenced by unbind, so unbind must run once per
     * binding.
     */
    private View view2131231226;
    private View view2131231229;
    private View view2131231190;
    private View view2131231195;
    private View view2131231227;
}
