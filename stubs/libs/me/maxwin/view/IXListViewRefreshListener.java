// Stand-in for XListView's refresh callback (me.maxwin.view.IXListViewRefreshListener), written
// from the app's callers: called when the list is pulled down past its header, or by startRefresh().
package me.maxwin.view;

public interface IXListViewRefreshListener {
    void onRefresh();
}
