/*
 * Reads the screen width from the system Resources, so no Context is needed.
 */
package com.ai.ipu.mobile.ui;

import android.content.res.Resources;

/**
 * 界面工具类
 */
public class UiTool {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
