/*
 * Holds the app's image directory paths and the media type names used in templates. The root is
 * chosen once when the class is first loaded, and its four subdirectories are created then.
 * Because root() reads AppContext.getInstance(), the application must already exist before any of
 * these constants is first read.
 */
package com.ixvetro.app.base;

import java.io.File;

/**
 * 常量：图片目录和素材类型。下载图片目录与缩略图目录是目录路径本身（不带结尾分隔符，
 * 与目录的 getParent 比较）；预览图目录以分隔符结尾，调用处直接拼接作品id
 */
public class Constant {

    /**
     * 应用自己的图片根目录：外部存储可用时在应用的外部文件目录下，否则在内部文件目录下
     */
    private static final String ROOT = root();

    //下载的商品（模板）图片
    public static final String GOODS_BITMAP_ROUTE = ROOT + "goods";
    //作品每页的预览图，按作品id分子目录
    public static final String GOODS_PREBITMAP_ROUTE = ROOT + "goodspre" + File.separator;
    //缩略图
    public static final String TB_GOODS_BITMAP_ROUTE = ROOT + "tbgoods";
    //缩略预览图
    public static final String TB_GOODS_PREBITMAP_ROUTE = ROOT + "tbgoodspre" + File.separator;

    /**
     * 模板中 media 的 mediaType 取值
     */
    public static class MEDAIA_TYPE {
        public static final String TYPE_IMAGE = "image";
        public static final String ADVANCED_IMAGE_MASK = "advancedImageMask";
    }

    /**
     * Runs during class initialisation; an exception here would make Constant unusable for the
     * rest of the process.
     */
    private static String root() {
        AppContext context = AppContext.getInstance();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so internal
        // storage is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File root = new File(dir, "ixvetro");
        // mkdirs is a no-op for folders that already exist, and its failures are not checked.
        for (String name : new String[]{"goods", "goodspre", "tbgoods", "tbgoodspre"}) {
            new File(root, name).mkdirs();
        }
        // The trailing separator lets the constants above append a folder name directly, e.g. root
        // plus goods.
        return root.getAbsolutePath() + File.separator;
    }
}
