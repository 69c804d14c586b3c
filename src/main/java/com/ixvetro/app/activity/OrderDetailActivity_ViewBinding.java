/*
 * Binds each annotated field of OrderDetailActivity to its view under the given root and clears
 * those fields on unbind. The constructor lets the base binding handle the inherited fields first,
 * then looks up each id declared here. unbind calls the base unbind before nulling this class's
 * fields, so the activity no longer holds these views afterwards.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;
import com.ixvetro.app.widget.ListViewForScrollView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> extends BaseActionBarActivity_ViewBinding<T> {
    @UiThread
    public OrderDetailActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.realPrice = Utils.findRequiredViewAsType(source, R.id.order_detail_realprice, "field 'realPrice'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.order_detail_price, "field 'price'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.order_detail_name, "field 'name'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.order_detail_addr, "field 'address'", TextView.class);
        target.mobilePhone = Utils.findRequiredViewAsType(source, R.id.order_detail_phone, "field 'mobilePhone'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.order_detail_state, "field 'status'", TextView.class);
        target.billid = Utils.findRequiredViewAsType(source, R.id.order_detail_bill, "field 'billid'", TextView.class);
        target.create_date = Utils.findRequiredViewAsType(source, R.id.create_date, "field 'create_date'", TextView.class);
        // orderdetails is the only field bound as ListViewForScrollView rather than TextView.
        target.orderdetails = Utils.findRequiredViewAsType(source, R.id.order_detail_item, "field 'orderdetails'", ListViewForScrollView.class);
        target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizu, "field 'beizhu'", TextView.class);
        target.cutPrice = Utils.findRequiredViewAsType(source, R.id.order_detail_cutprice, "field 'cutPrice'", TextView.class);
        target.copy = Utils.findRequiredViewAsType(source, R.id.order_id_copy, "field 'copy'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.order_item_cancel, "field 'cancel'", TextView.class);
        target.to_buy = Utils.findRequiredViewAsType(source, R.id.order_item_operate, "field 'to_buy'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local first, so the nulling below does not read this.target
        // after super.unbind() has run.
        T target = this.target;

        super.unbind();

        // Every field bound in the constructor is cleared here, so adding a binding needs a
        // matching line in both places.
        target.realPrice = null;
        target.price = null;
        target.name = null;
        target.address = null;
        target.mobilePhone = null;
        target.status = null;
        target.billid = null;
        target.create_date = null;
        target.orderdetails = null;
        target.beizhu = null;
        target.cutPrice = null;
        target.copy = null;
        target.cancel = null;
        target.to_buy = null;
    }
}
