/*
 * Connects SearchResultListActivity's view fields to its layout and sends searchBtn clicks to its
 * onClick. unbind drops those references and the click listener. When only the activity is passed,
 * views are looked up from its decor view.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.R;

public class SearchResultListActivity_ViewBinding implements Unbinder {
  private SearchResultListActivity target;

  private View searchBtnView;

  @UiThread
  public SearchResultListActivity_ViewBinding(SearchResultListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultListActivity_ViewBinding(final SearchResultListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the view is missing or has the
    // wrong type.
    target.resultList = Utils.findRequiredViewAsType(source, R.id.resultList, "field 'resultList'", RecyclerView.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    // searchBtn has no field in this activity, only a click handler. The view is kept only in
    // searchBtnView so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'onClick'");
    searchBtnView = view;
    // The debouncing listener ignores clicks that come too quickly after an earlier one before
    // calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultListActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultList = null;
    target.searchContent = null;
    target.swipeRefreshLayout = null;
    target.btnBack = null;

    // Removing the listener stops a click after unbind from reaching an activity whose fields are
    // already null.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
