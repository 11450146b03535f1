/*
 * A MediaController subclass that adds no behaviour beyond the platform class.
 */
package com.module.tacherCenter_module;

import android.content.Context;
import android.widget.MediaController;

/**
 * 视频播放控制条
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }
}
