/*
 * Connects LogicsInfoActivity's view fields to its layout. The constructor runs the base binding,
 * then finds each id in source and assigns it, cast to the field's type. unbind runs the base
 * unbind and then sets each of those fields to null.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class LogicsInfoActivity_ViewBinding<T extends LogicsInfoActivity> extends BaseActionBarActivity_ViewBinding<T> {

    @UiThread
    public LogicsInfoActivity_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or has another type.
        target.orderIcon = Utils.findRequiredViewAsType(source, R.id.order_icon, "field 'orderIcon'", ImageView.class);
        target.logcNo = Utils.findRequiredViewAsType(source, R.id.logc_no, "field 'logcNo'", TextView.class);
        target.logcCompy = Utils.findRequiredViewAsType(source, R.id.logc_compy, "field 'logcCompy'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.logicsinfolist, "field 'listView'", ListView.class);
        target.goodsNum = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'goodsNum'", TextView.class);
        target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
        target.logText = Utils.findRequiredViewAsType(source, R.id.log, "field 'logText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local before super.unbind() so the fields below can still be
        // cleared.
        T target = this.target;

        super.unbind();
        target.orderIcon = null;
        target.logcNo = null;
        target.logcCompy = null;
        target.listView = null;
        target.goodsNum = null;
        target.orderStatus = null;
        target.logText = null;
    }
}
