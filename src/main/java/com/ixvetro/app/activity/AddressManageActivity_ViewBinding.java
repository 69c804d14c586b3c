/*
 * Binds AddressManageActivity's views: after the parent binding it fills userAddrList and
 * addAddress from the source view, and unbind clears both fields after the parent unbind.
 */
package com.ixvetro.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class AddressManageActivity_ViewBinding<T extends AddressManageActivity> extends BaseActionBarActivity_ViewBinding<T> {
    @UiThread
    public AddressManageActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws if its id is missing or the view has the wrong class, and the message
        // names the field.
        target.userAddrList = Utils.findRequiredViewAsType(source, R.id.user_addr_list, "field 'userAddrList'", ListView.class);
        target.addAddress = Utils.findRequiredViewAsType(source, R.id.add_address, "field 'addAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.userAddrList = null;
        target.addAddress = null;
    }
}
