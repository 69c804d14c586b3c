/*
 * Handles image files on disk. It lists a directory's images newest first, counts them with the
 * same filter, and creates a time-stamped file for a camera capture. A missing or unreadable
 * directory gives an empty result instead of an error.
 */
package com.ixvetro.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件：列出目录中的图片（新的在前）、统计张数、为拍照新建文件
 */
public class FileUtils {

    /**
     * Accepts only regular files whose names end in .jpg, .jpeg or .png, ignoring case. For
     * example, A.JPG is accepted, while a.gif and directories are rejected.
     */
    private static final FileFilter IMAGE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
        }
    };

    /**
     * 目录中的图片文件，按修改时间从新到旧；目录不可读时为空数组
     */
    public static File[] listFilesForSort(File dir) {
        // listFiles returns null when the directory does not exist or cannot be read. That case,
        // and a null dir, become an empty array.
        File[] files = dir == null ? null : dir.listFiles(IMAGE_FILTER);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The comparator returns only the sign of the long difference, not the difference
                // cast to int, so time gaps beyond the int range cannot overflow and flip the
                // order.
                long diff = f2.lastModified() - f1.lastModified();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        return files;
    }

    /**
     * 目录中图片的张数
     */
    public static int fileSize(File dir) {
        // Uses the same filter as listFilesForSort, so the count equals that array's length.
        File[] files = dir == null ? null : dir.listFiles(IMAGE_FILTER);
        return files == null ? 0 : files.length;
    }

    /**
     * 在dir下新建一个以时间命名的jpg文件（目录不存在时先建目录），供相机写入
     */
    public static File createMediaFile(Context context, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be created, the camera's
            // write into the returned file fails later.
            folder.mkdirs();
        }
        // The name has one-second precision. Two calls within the same second return the same
        // File, and the second capture would write over the first.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(folder, name);
    }
}
