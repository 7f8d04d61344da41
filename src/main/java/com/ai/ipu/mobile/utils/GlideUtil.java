/*
 * Wraps Glide to download a URL into its disk cache and return the cached File, and to clear that
 * disk cache.
 */
package com.ai.ipu.mobile.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

/**
 * glide 图片处理工具类
 */
public class GlideUtil {

    /**
     * 下载并返回文件
     */
    public static File getFile(Context ctx, String url) throws Exception {
        RequestManager requestManager;
        synchronized (GlideUtil.class) {
            requestManager = Glide.with(ctx);
        }
        FutureTarget<File> target = requestManager.downloadOnly().load(url).submit();
        // get blocks the calling thread until the download completes, rethrowing any failure.
        return target.get();
    }

    /**
     * 清除图片磁盘缓存
     */
    public static void clearCache(Context ctx) {
        Glide.get(ctx).clearDiskCache();
    }
}
