// Stand-in for SwipeToLoadLayout's refresh callback (com.aspsine.swipetoloadlayout.OnRefreshListener),
// written from the app's callers: called when the user pulls the target down far enough.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
