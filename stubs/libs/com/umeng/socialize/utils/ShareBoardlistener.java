// Stand-in for the Umeng share SDK (com.umeng.socialize.utils.ShareBoardlistener), written from the
// app's callers: called when a platform on the share board is tapped.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia);
}
