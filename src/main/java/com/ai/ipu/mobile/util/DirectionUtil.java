/*
 * Lazily created shared instance that reports the device's public Pictures directory and can
 * optionally create it.
 */
package com.ai.ipu.mobile.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地目录工具类
 */
public class DirectionUtil {
    private static DirectionUtil instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DirectionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DirectionUtil();
        }
        return instance;
    }

    /**
     * 保存图片的目录：设备公共的图片目录
     *
     * @param create 目录不存在时是否创建
     */
    public String getImageDirection(boolean create) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The path is returned even when create is false or mkdirs fails, so the directory may not
        // exist.
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
