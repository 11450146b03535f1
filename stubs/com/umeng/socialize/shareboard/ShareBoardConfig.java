// Stand-in for Umeng share's ShareBoardConfig (com.umeng.socialize): look of the share board.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setTitleVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }
}
