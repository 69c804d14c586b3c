/*
 * Finds each view of the address form under the given root and sends clicks to
 * AddressInfoActivity.onClick. unbind clears the fields and listeners together and works only
 * once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AddressInfoActivity's fields and its three click targets, in ButterKnife's generated style.
 */
public class AddressInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AddressInfoActivity target;

  private View viewAddrInfoBack;

  private View viewAddrInfoRegion;

  private View viewAddrInfoSave;

  public AddressInfoActivity_ViewBinding(AddressInfoActivity target) {
    // The decor view is the search root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AddressInfoActivity_ViewBinding(final AddressInfoActivity target, View source) {
    this.target = target;

    View view;
    target.addrInfoTitle = Utils.findRequiredViewAsType(source, R.id.addr_info_title, "field 'addrInfoTitle'", TextView.class);
    target.addrInfoName = Utils.findRequiredViewAsType(source, R.id.addr_info_name, "field 'addrInfoName'", EditText.class);
    target.addrInfoPhone = Utils.findRequiredViewAsType(source, R.id.addr_info_phone, "field 'addrInfoPhone'", EditText.class);
    // The region row is both a field and a click target, so it is found once and then cast instead
    // of being looked up twice.
    view = Utils.findRequiredView(source, R.id.addr_info_region, "field 'addrInfoRegion' and method 'onClick'");
    // castView throws if the view found is not a TextView.
    target.addrInfoRegion = Utils.castView(view, R.id.addr_info_region, "field 'addrInfoRegion'", TextView.class);
    viewAddrInfoRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addrInfoDetail = Utils.findRequiredViewAsType(source, R.id.addr_info_detail, "field 'addrInfoDetail'", EditText.class);
    // The save button is handled the same way as the region row: found once, cast to Button, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.addr_info_save, "field 'addrInfoSave' and method 'onClick'");
    target.addrInfoSave = Utils.castView(view, R.id.addr_info_save, "field 'addrInfoSave'", Button.class);
    viewAddrInfoSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon has no field, only a listener.
    view = Utils.findRequiredView(source, R.id.addr_info_back, "method 'onClick'");
    viewAddrInfoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddressInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addrInfoTitle = null;
    target.addrInfoName = null;
    target.addrInfoPhone = null;
    target.addrInfoRegion = null;
    target.addrInfoDetail = null;
    target.addrInfoSave = null;

    // Removing the listeners drops the anonymous classes that keep the activity reachable from the
    // views.
    viewAddrInfoRegion.setOnClickListener(null);
    viewAddrInfoRegion = null;
    viewAddrInfoSave.setOnClickListener(null);
    viewAddrInfoSave = null;
    viewAddrInfoBack.setOnClickListener(null);
    viewAddrInfoBack = null;
  }
}
