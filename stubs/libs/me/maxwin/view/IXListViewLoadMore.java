// Stand-in for XListView's load-more callback (me.maxwin.view.IXListViewLoadMore), written from the
// app's callers: called when the footer is tapped or the list is pulled up past its end.
package me.maxwin.view;

public interface IXListViewLoadMore {
    void onLoadMore();
}
