// Stand-in for SwipeToLoadLayout's load-more callback (com.aspsine.swipetoloadlayout.OnLoadMoreListener),
// written from the app's callers: called when the user pulls the target up past its end far enough.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
