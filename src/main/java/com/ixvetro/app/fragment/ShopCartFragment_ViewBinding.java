/*
 * Binds views from the shopping-cart fragment's layout into that fragment's fields and routes
 * clicks on six views to the fragment's single viewClick method. The constructor runs once against
 * the inflated root: it looks up each ID, casts where a typed field exists, and installs the
 * listeners. unbind undoes all of this, and the fragment must not use the bound fields afterwards.
 * The target and the six clickable views are the only state, and unbind clears both.
 */
package com.ixvetro.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.widget.CNiaoToolBar;

public class ShopCartFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being filled. unbind sets it to null and treats an already-null value as
     * proof of a second call.
     */
    private ShopCartFragment target;

    /**
     * The six views that carry click listeners are kept here so unbind can detach their listeners.
     * goShopView, promtionShowView and closeMenuView have no matching field on the target, so this
     * class holds the only reference to them.
     */
    private View btnOrderView;
    private View btnDelView;
    private View shopcatEditView;
    private View goShopView;
    private View promtionShowView;
    private View closeMenuView;

    public ShopCartFragment_ViewBinding(final ShopCartFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the ID up under source and casts the result. The quoted
        // description goes into the exception Butter Knife throws when the ID is missing or the
        // view has another type, so a layout change fails here rather than later.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'mCheckBox'", CheckBox.class);
        target.mTextTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'mTextTotal'", TextView.class);
        // Clickable views are fetched as plain View and then cast in a separate step, so one
        // object serves both the typed field and the listener. The description names both uses so
        // a failure points at either.
        btnOrderView = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnOrder' and method 'viewClick'");
        target.mBtnOrder = Utils.castView(btnOrderView, R.id.btn_order, "field 'mBtnOrder'", Button.class);
        // All six listeners forward to the same viewClick and pass the clicked View, which is the
        // only way that method can tell them apart. Butter Knife's debouncer shares one enabled
        // flag across every instance, so a second click on any bound view within the same frame is
        // dropped.
        btnOrderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });

        btnDelView = Utils.findRequiredView(source, R.id.btn_del, "field 'mBtnDel' and method 'viewClick'");
        target.mBtnDel = Utils.castView(btnDelView, R.id.btn_del, "field 'mBtnDel'", Button.class);
        btnDelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CNiaoToolBar.class);
        target.mRvBottom = Utils.findRequiredViewAsType(source, R.id.rv_bottom, "field 'mRvBottom'", RelativeLayout.class);
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        target.goodsnum = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'goodsnum'", TextView.class);
        shopcatEditView = Utils.findRequiredView(source, R.id.shopcut_edit, "field 'shopcatEdit' and method 'viewClick'");
        target.shopcatEdit = Utils.castView(shopcatEditView, R.id.shopcut_edit, "field 'shopcatEdit'", TextView.class);
        shopcatEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });

        target.promLayout = Utils.findRequiredViewAsType(source, R.id.prom_layout, "field 'promLayout'", LinearLayout.class);
        target.deliveryFreight = Utils.findRequiredViewAsType(source, R.id.delivery_freight, "field 'deliveryFreight'", TextView.class);
        target.goDetail = Utils.findRequiredViewAsType(source, R.id.go_detail, "field 'goDetail'", TextView.class);
        // menuLayout and headerLayout are bound as plain View with no cast, so any view type under
        // these IDs is accepted.
        target.menuLayout = Utils.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
        target.promtionDetail = Utils.findRequiredViewAsType(source, R.id.promtion_detail, "field 'promtionDetail'", TextView.class);
        target.goodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.menu_goods_total_price, "field 'goodsTotalPrice'", TextView.class);
        target.promPrice = Utils.findRequiredViewAsType(source, R.id.menu_prom_price, "field 'promPrice'", TextView.class);
        target.menuTotalPrice = Utils.findRequiredViewAsType(source, R.id.menu_total_price, "field 'menuTotalPrice'", TextView.class);
        target.headerLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
        // This view is only looked up to receive a listener; the description names only the method
        // because no field is bound.
        goShopView = Utils.findRequiredView(source, R.id.tv_goshop, "method 'viewClick'");

        goShopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });

        promtionShowView = Utils.findRequiredView(source, R.id.promtion_show, "method 'viewClick'");

        promtionShowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });

        closeMenuView = Utils.findRequiredView(source, R.id.close_menu, "method 'viewClick'");

        closeMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ShopCartFragment target = this.target;
        // unbind may run only once; a second call throws. The target is copied to a local and the
        // field cleared first, so the remaining steps work on the local.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references into the view tree, so those views
        // can be collected once the fragment's view is gone. Any fragment code that reads these
        // fields after unbind sees null.
        target.mRecyclerView = null;
        target.mCheckBox = null;
        target.mTextTotal = null;
        target.mBtnOrder = null;
        target.mBtnDel = null;
        target.mToolbar = null;
        target.mRvBottom = null;
        target.mLlEmpty = null;
        target.bottomLayout = null;
        target.goodsnum = null;
        target.shopcatEdit = null;
        target.promLayout = null;
        target.deliveryFreight = null;
        target.goDetail = null;
        target.menuLayout = null;
        target.promtionDetail = null;
        target.goodsTotalPrice = null;
        target.promPrice = null;
        target.menuTotalPrice = null;
        target.headerLayout = null;

        // Clearing each listener removes the link from the view back to the anonymous listener,
        // which captures the target fragment.
        btnOrderView.setOnClickListener(null);
        btnOrderView = null;

        btnDelView.setOnClickListener(null);
        btnDelView = null;

        shopcatEditView.setOnClickListener(null);
        shopcatEditView = null;

        goShopView.setOnClickListener(null);
        goShopView = null;

        promtionShowView.setOnClickListener(null);
        promtionShowView = null;

        closeMenuView.setOnClickListener(null);
        closeMenuView = null;
    }
}
