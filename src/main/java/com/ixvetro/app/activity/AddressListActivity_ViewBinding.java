/*
 * Connects the activity's list and add-address views to its fields by id, and clears them again.
 * The one-argument constructor searches the window's decor view; findRequiredViewAsType fails when
 * a view with that id or type is absent.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.R;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  public AddressListActivity_ViewBinding(AddressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressListActivity_ViewBinding(AddressListActivity target, View source) {
    this.target = target;

    target.userAddrList = Utils.findRequiredViewAsType(source, R.id.user_addr_list, "field 'userAddrList'", RecyclerView.class);
    target.addAddress = Utils.findRequiredViewAsType(source, R.id.add_address, "field 'addAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressListActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAddrList = null;
    target.addAddress = null;
  }
}
