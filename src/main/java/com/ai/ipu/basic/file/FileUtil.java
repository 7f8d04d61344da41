/*
 * Static helpers that pull an extension out of a path or URL, join path segments through
 * java.io.File, and copy an input stream into a file after creating its parent directories.
 */
package com.ai.ipu.basic.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 路径最后一段的扩展名，没有时为空串
     */
    public static String getFileExtension(String path) {
        // Cuts at the first ? or #, then keeps the text after the last slash and the last dot:
        // "img/a.b.png?v=2#t" gives "png", and "dir.v2/file" gives "".
        String name = path.split("[?#]")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 依次连接目录和文件名
     */
    public static String connectFilePath(String[] paths) {
        // Needs at least one element; each later segment is resolved against the path built so
        // far, so {"a","b","c.txt"} gives a/b/c.txt with the platform separator.
        File file = new File(paths[0]);
        for (int i = 1; i < paths.length; i++) {
            file = new File(file, paths[i]);
        }
        return file.getPath();
    }

    /**
     * 将输入流写入文件，缺少的目录一并创建
     */
    public static void writeFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Overwrites any existing file; the caller keeps ownership of in, which is read to its end
        // but not closed here.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
