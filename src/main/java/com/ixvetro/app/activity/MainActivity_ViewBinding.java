/*
 * Attaches a MainActivity to fifteen views. For each of five tabs (home, category, find, shopcart,
 * mine) it binds the tab layout, its icon and its text label, and each of them sends clicks to the
 * same viewOnClick method. The constructor finds each view in the given source tree, casts it into
 * the matching activity field and keeps the raw view so that unbind can later detach its listener.
 * unbind clears the activity fields and every listener, and it may run only once.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private MainActivity target;

    /**
     * One saved view for each clickable field, kept only so that unbind can remove its listener;
     * each is set once in the constructor.
     */
    private View view7f090136;
    private View view7f090133;
    private View view7f090134;
    private View view7f09013a;
    private View view7f090138;
    private View view7f0900f3;
    private View view7f0900f0;
    private View view7f0900f1;
    private View view7f0900f4;
    private View view7f0900f5;
    private View view7f090276;
    private View view7f090274;
    private View view7f090275;
    private View view7f090279;
    private View view7f09027a;

    /**
     * Searches from the activity window's decor view, so the content view must be set before this
     * constructor runs; a missing id makes the lookup throw.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each block below repeats one pattern: find the view by id (throwing with the quoted
     * description if it is absent), cast it to the field's type, save it for unbind, and attach a
     * debouncing listener that passes the clicked view to target.viewOnClick.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Tab layouts come first in the order home, category, find, shopcart, mine. The icon and
        // text groups below use home, category, find, mine, shopcart, which does not matter
        // because each view is bound on its own.
        view = Utils.findRequiredView(source, R.id.menu_home, "field 'mHomeTab' and method 'viewOnClick'");
        // castView fails with the given description if the view at this id is not a LinearLayout,
        // and the message names the field so that the layout mismatch is easy to find.
        target.mHomeTab = Utils.castView(view, R.id.menu_home, "field 'mHomeTab'", LinearLayout.class);
        view7f090136 = view;
        // The debouncing listener ignores a click that arrives while the previous click is still
        // being handled, so rapid repeats do not reach viewOnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        // The category, find, shopcart and mine tabs repeat the home block with their own ids and
        // fields.
        view = Utils.findRequiredView(source, R.id.menu_category, "field 'mCategoryTab' and method 'viewOnClick'");
        target.mCategoryTab = Utils.castView(view, R.id.menu_category, "field 'mCategoryTab'", LinearLayout.class);
        view7f090133 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_find, "field 'mFindTab' and method 'viewOnClick'");
        target.mFindTab = Utils.castView(view, R.id.menu_find, "field 'mFindTab'", LinearLayout.class);
        view7f090134 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_shopcart, "field 'mShopcartTab' and method 'viewOnClick'");
        target.mShopcartTab = Utils.castView(view, R.id.menu_shopcart, "field 'mShopcartTab'", LinearLayout.class);
        view7f09013a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_mine, "field 'mMineTab' and method 'viewOnClick'");
        target.mMineTab = Utils.castView(view, R.id.menu_mine, "field 'mMineTab'", LinearLayout.class);
        view7f090138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        // Icons are clickable on their own, not only through the tab layout around them, so
        // viewOnClick may receive either the icon or its layout for the same tab.
        view = Utils.findRequiredView(source, R.id.icon_home, "field 'iconHome' and method 'viewOnClick'");
        target.iconHome = Utils.castView(view, R.id.icon_home, "field 'iconHome'", ImageView.class);
        view7f0900f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_category, "field 'iconCategory' and method 'viewOnClick'");
        target.iconCategory = Utils.castView(view, R.id.icon_category, "field 'iconCategory'", ImageView.class);
        view7f0900f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_find, "field 'iconFind' and method 'viewOnClick'");
        target.iconFind = Utils.castView(view, R.id.icon_find, "field 'iconFind'", ImageView.class);
        view7f0900f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_mine, "field 'iconMine' and method 'viewOnClick'");
        target.iconMine = Utils.castView(view, R.id.icon_mine, "field 'iconMine'", ImageView.class);
        view7f0900f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_shopcart, "field 'iconShopcart' and method 'viewOnClick'");
        target.iconShopcart = Utils.castView(view, R.id.icon_shopcart, "field 'iconShopcart'", ImageView.class);
        view7f0900f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        // Text labels follow the same pattern as the icons, giving three clickable views per tab
        // in total.
        view = Utils.findRequiredView(source, R.id.txt_home, "field 'txtHome' and method 'viewOnClick'");
        target.txtHome = Utils.castView(view, R.id.txt_home, "field 'txtHome'", TextView.class);
        view7f090276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_category, "field 'txtCategory' and method 'viewOnClick'");
        target.txtCategory = Utils.castView(view, R.id.txt_category, "field 'txtCategory'", TextView.class);
        view7f090274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_find, "field 'txtFind' and method 'viewOnClick'");
        target.txtFind = Utils.castView(view, R.id.txt_find, "field 'txtFind'", TextView.class);
        view7f090275 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_mine, "field 'txtMine' and method 'viewOnClick'");
        target.txtMine = Utils.castView(view, R.id.txt_mine, "field 'txtMine'", TextView.class);
        view7f090279 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_shopcart, "field 'txtShopcart' and method 'viewOnClick'");
        // This is the last binding, so the shopcart label's saved view is also the last one that
        // unbind clears.
        target.txtShopcart = Utils.castView(view, R.id.txt_shopcart, "field 'txtShopcart'", TextView.class);
        view7f09027a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewOnClick(p0);
            }
        });
    }

    /**
     * The target is captured and this.target is nulled first, so a second call throws before it
     * touches any view.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding views after unbinding; any later
        // read of them sees null.
        target.mHomeTab = null;
        target.mCategoryTab = null;
        target.mFindTab = null;
        target.mShopcartTab = null;
        target.mMineTab = null;
        target.iconHome = null;
        target.iconCategory = null;
        target.iconFind = null;
        target.iconMine = null;
        target.iconShopcart = null;
        target.txtHome = null;
        target.txtCategory = null;
        target.txtFind = null;
        target.txtMine = null;
        target.txtShopcart = null;

        // Removing each listener drops the anonymous listener's reference to the activity, and
        // each saved view is then nulled; this block relies on the constructor having set all
        // fifteen.
        view7f090136.setOnClickListener(null);
        view7f090136 = null;
        view7f090133.setOnClickListener(null);
        view7f090133 = null;
        view7f090134.setOnClickListener(null);
        view7f090134 = null;
        view7f09013a.setOnClickListener(null);
        view7f09013a = null;
        view7f090138.setOnClickListener(null);
        view7f090138 = null;
        view7f0900f3.setOnClickListener(null);
        view7f0900f3 = null;
        view7f0900f0.setOnClickListener(null);
        view7f0900f0 = null;
        view7f0900f1.setOnClickListener(null);
        view7f0900f1 = null;
        view7f0900f4.setOnClickListener(null);
        view7f0900f4 = null;
        view7f0900f5.setOnClickListener(null);
        view7f0900f5 = null;
        view7f090276.setOnClickListener(null);
        view7f090276 = null;
        view7f090274.setOnClickListener(null);
        view7f090274 = null;
        view7f090275.setOnClickListener(null);
        view7f090275 = null;
        view7f090279.setOnClickListener(null);
        view7f090279 = null;
        view7f09027a.setOnClickListener(null);
        view7f09027a = null;
    }
}
