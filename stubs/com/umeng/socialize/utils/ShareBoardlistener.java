// Stand-in for Umeng share's ShareBoardlistener (com.umeng.socialize): a tap on the share board; the
// platform is null for the app's own added buttons.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
