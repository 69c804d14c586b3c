/*
 * Finds the four views that SearchResultSubListActivity declares with @BindView and stores each
 * one in its field, and clears those fields again on unbind. The one-argument constructor searches
 * the activity window's decor view. findRequiredViewAsType fails with the quoted field name when
 * an id is missing or the view has the wrong type.
 */
package com.ixvetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetro.app.R;

public class SearchResultSubListActivity_ViewBinding implements Unbinder {
  private SearchResultSubListActivity target;

  public SearchResultSubListActivity_ViewBinding(SearchResultSubListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultSubListActivity_ViewBinding(SearchResultSubListActivity target, View source) {
    this.target = target;

    target.resultList = Utils.findRequiredViewAsType(source, R.id.resultList, "field 'resultList'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultSubListActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultList = null;
    target.swipeRefreshLayout = null;
    target.btnBack = null;
    target.searchTitle = null;
  }
}
