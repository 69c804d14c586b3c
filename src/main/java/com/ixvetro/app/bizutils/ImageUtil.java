/*
 * Decodes local images at a reduced sample size, reads their Exif rotation and writes bitmaps to
 * disk, then uses these pieces to render page previews. makeCalendaryPagePre walks a page's items,
 * drawItem turns each item's stored anchor into a rotated rectangle, and drawFile resolves a
 * source to a local file and paints it either stretched or framed by the crop settings. Every
 * source goes through localFile, so a server path maps to a same-named file in the download
 * folder. fillImages and fillImagesWithWork assign photo paths to mask media in the order
 * maskMedias collects them.
 */
package com.ixvetro.app.bizutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.Constant;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Location;
import com.ixvetro.app.db.model.Media;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.utils.GlideUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理：本地图片的采样、旋转角度、缩放和保存；作品页面预览图的生成与读取；
 * 用户所选图片填入模板；把图片加载到控件（Glide）
 */
public class ImageUtil {

    //预览图最长边
    private static final int PRE_MAX_SIDE = 1000;

    /**
     * 图片的Exif旋转角度（0、90、180、270）
     */
    public static int rotateImg(String path) {
        try {
            // A file that cannot be opened for Exif reading lands in the catch and yields 0, the
            // same as an unrotated image.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations are not mapped and also count as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 只读尺寸（outWidth/outHeight），不解码图片
     */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns no bitmap and only fills the size fields, so the
        // file is read without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 按需要的宽高采样解码：采样后的宽高都不小于w、h（2的幂）；文件不能解码时为null
     */
    public static Bitmap getSampleSizeBitmap(String path, float w, float h) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = getOptions(path);
        int sampleSize = 1;
        // A non-positive w or h skips sampling and decodes at full size.
        if (w > 0 && h > 0) {
            // Doubling stops once another halving would drop either side below the target: a
            // 4000x3000 file with w=h=1000 passes at 2 (2000x1500), fails at 4 because 3000/4=750,
            // so sampleSize ends at 2.
            while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
                sampleSize *= 2;
            }
        }
        // The same options object is reused, so the bounds-only flag must be cleared or this
        // decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Null bitmaps and non-positive sizes come back unchanged instead of reaching
        // createScaledBitmap, which ignores aspect ratio.
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 把（已转正的）图片另存到应用的缩略图目录，返回新文件的路径；失败时为null
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Constant.TB_GOODS_BITMAP_ROUTE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Time in milliseconds plus the bitmap's hash code lowers the chance that two saves in the
        // same millisecond share a name.
        File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        return compress(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : null;
    }

    /**
     * 保存下载的模板图片到缓存目录 IMAGE 下（filename 为服务器上的相对路径）
     */
    public static void saveLocal(Bitmap bitmap, String filename) {
        File file = new File(AppContext.getInstance().getCacheDir().getPath() + File.separator + "IMAGE", filename);
        // filename may contain folders, so the whole parent chain is created before writing.
        file.getParentFile().mkdirs();
        // Only the extension, checked case-insensitively, picks PNG over JPEG.
        compress(bitmap, file, filename.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
    }

    private static boolean compress(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 only matters for JPEG; PNG is lossless and ignores it.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether compress succeeds, returns false or throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 模板图片（服务器路径）是否已下载到本地；本地路径看文件是否存在
     */
    public static boolean isCache(String source) {
        File file = localFile(source);
        // A zero-length file counts as not cached, so an empty file left by a failed write is
        // treated as absent.
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * 本地路径原样返回；服务器路径对应下载目录中同名的文件
     */
    private static File localFile(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        File file = new File(source);
        // Only an absolute path that already exists is used as is; anything else, including a
        // missing local file, is reduced to its last segment, so a/b/c.png maps to
        // GOODS_BITMAP_ROUTE/c.png.
        if (file.isAbsolute() && file.exists()) {
            return file;
        }
        return new File(Constant.GOODS_BITMAP_ROUTE, source.substring(source.lastIndexOf('/') + 1));
    }

    private static File preFile(String name, String workId) {
        // With a workId the id is appended straight to the route string, with no separator added
        // between them.
        return workId == null ? new File(Constant.GOODS_PREBITMAP_ROUTE, name)
                : new File(Constant.GOODS_PREBITMAP_ROUTE + workId, name);
    }

    /**
     * 作品某页保存的预览图，没有时为null
     */
    public static Bitmap getPreBitmap(String name, String workId) {
        File file = preFile(name, workId);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static Bitmap getPreBitmap(String name, String workId, int w, int h) {
        File file = preFile(name, workId);
        // Same lookup as above, but sampled so the decoded sides stay at least w by h.
        return file.exists() ? getSampleSizeBitmap(file.getAbsolutePath(), w, h) : null;
    }

    /**
     * 画出一页的预览图并保存为 作品目录/页面id+pre.png：白底，按页面上的位置（转后框的锚点）、大小和旋转依次画出每个元素，
     * 图片元素画模板图，蒙版元素先画背景再把用户图片（没有时用模板占位图）按裁剪页保存的缩放和位置画进图片区域
     */
    public static Bitmap makeCalendaryPagePre(String workId, Page page) {
        float pageW = page.getDisplayWidth() > 0 ? page.getDisplayWidth() : PRE_MAX_SIDE;
        float pageH = page.getDisplayHeight() > 0 ? page.getDisplayHeight() : PRE_MAX_SIDE;
        // A page without a display size falls back to PRE_MAX_SIDE per side, and scale only ever
        // shrinks: 2000x1500 gives 0.5 and a 1000x750 bitmap, while 800x600 keeps scale 1.
        float scale = Math.min(1f, PRE_MAX_SIDE / Math.max(pageW, pageH));
        // Math.max keeps each side at least one pixel, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (pageW * scale)), Math.max(1, (int) (pageH * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Scaling the canvas once lets every item be drawn in page units, so drawItem and drawFile
        // never deal with preview pixels.
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (page.getContent() != null && page.getContent().getItemList() != null) {
            // Items are drawn in list order, so later items paint over earlier ones.
            for (Item item : page.getContent().getItemList()) {
                drawItem(canvas, item, paint);
            }
        }
        // The same name must be passed to getPreBitmap to read it back; the compress result is
        // ignored and the bitmap is returned either way.
        File file = preFile(page.getId() + "pre.png", workId);
        file.getParentFile().mkdirs();
        compress(bitmap, file, Bitmap.CompressFormat.PNG);
        return bitmap;
    }

    private static void drawItem(Canvas canvas, Item item, Paint paint) {
        Media media = item.getMedia();
        Location location = item.getLocation();
        if (media == null || location == null || media.getMediaType() == null) {
            return;
        }
        // (x, y) is the turned box's anchor, as the page editors' initTouch reads it: at 90 its top-right
        // corner (width and height swapped), at 180 its bottom-right, at 270 its bottom-left
        float x = location.getX();
        float y = location.getY();
        float w = location.getWidth();
        float h = location.getHeight();
        int rotation = (int) location.getRotation();
        // Example at 90 with x=100, y=50, w=40, h=20: the centre is (90, 70) and rect spans
        // 70..110 by 60..80 before the canvas turns it about that centre. Any other angle treats
        // (x, y) as the unrotated top-left.
        float cx = rotation == 90 ? x - h / 2 : rotation == 180 ? x - w / 2 : rotation == 270 ? x + h / 2 : x + w / 2;
        float cy = rotation == 90 ? y + w / 2 : rotation == 180 ? y - h / 2 : rotation == 270 ? y - w / 2 : y + h / 2;
        RectF rect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        // save and restore bracket both the rotation and the clip, so neither leaks into the next
        // item.
        canvas.save();
        canvas.rotate(location.getRotation(), cx, cy);
        // Media types other than plain image and image mask draw nothing.
        if (Constant.MEDAIA_TYPE.TYPE_IMAGE.equals(media.getMediaType())) {
            drawFile(canvas, media.getImgPath(), rect, paint, null);
        } else if (Constant.MEDAIA_TYPE.ADVANCED_IMAGE_MASK.equals(media.getMediaType())) {
            drawFile(canvas, media.getBgSource(), rect, paint, null);
            // The user's photo is used only when maskSource resolves to a non-empty local file;
            // otherwise the template's factMaskSource is drawn.
            String photo = isCache(media.getMaskSource()) ? media.getMaskSource() : media.getFactMaskSource();
            // Clipping after the background and before the photo cuts a zoomed or shifted photo to
            // the item's rectangle.
            canvas.clipRect(rect);
            drawFile(canvas, photo, rect, paint, media);
        }
        canvas.restore();
    }

    /**
     * framing为null时拉伸到rect；否则（按Exif转正）缩放 1 时刚好盖满rect，从左上角放大 zoomIn 倍（没裁剪过的 0 按 1）、
     * 移动 imgX/imgY（元素单位），和裁剪页（CropView）同一个规则
     */
    private static void drawFile(Canvas canvas, String source, RectF rect, Paint paint, Media framing) {
        File file = localFile(source);
        if (file == null || !file.exists() || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        // Sampling keeps the decoded bitmap at least as large as the rectangle in page units.
        Bitmap bm = getSampleSizeBitmap(file.getAbsolutePath(), rect.width(), rect.height());
        if (bm == null) {
            return;
        }
        if (framing == null) {
            canvas.drawBitmap(bm, null, rect, paint);
            return;
        }
        // Exif rotation is applied only on the framed path; stretched images are drawn as stored.
        int degree = rotateImg(file.getAbsolutePath());
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        // Cover scale: a 2000x1000 photo in a 400x400 rect gets max(0.2, 0.4)=0.4, i.e. 800x400;
        // zoomIn 1.5 then makes it 1200x600, anchored at rect's top-left plus imgX/imgY.
        float scale = Math.max(rect.width() / bm.getWidth(), rect.height() / bm.getHeight()) * (framing.getZoomIn() > 0 ? framing.getZoomIn() : 1);
        float left = rect.left + framing.getImgX();
        float top = rect.top + framing.getImgY();
        canvas.drawBitmap(bm, null, new RectF(left, top, left + bm.getWidth() * scale, top + bm.getHeight() * scale), paint);
    }

    /**
     * 新模板：把所选图片按顺序填入各页的蒙版元素，图片比位置少时循环使用
     */
    public static void fillImages(List<Page> pages, ArrayList<String> paths) {
        // The empty check also guards the modulo below against division by zero.
        if (pages == null || paths == null || paths.isEmpty()) {
            return;
        }
        int i = 0;
        for (Media media : maskMedias(pages)) {
            // Paths are reused round-robin: three mask slots and two paths get paths 0, 1, 0.
            media.setMaskSource(paths.get(i % paths.size()));
            i++;
        }
    }

    /**
     * 打开已保存的作品：按顺序把作品记下的本地图片放回蒙版元素（上传时换成了服务器地址）
     */
    public static void fillImagesWithWork(List<Page> pages, ArrayList<String> paths) {
        if (pages == null || paths == null) {
            return;
        }
        int i = 0;
        for (Media media : maskMedias(pages)) {
            // Once paths run out, remaining slots keep their current source, and extra paths are
            // ignored.
            if (i >= paths.size()) {
                break;
            }
            media.setMaskSource(paths.get(i));
            i++;
        }
    }

    /**
     * Collects mask media in page-then-item order, the order both fill methods rely on; pages
     * without content or item list add nothing.
     */
    private static List<Media> maskMedias(List<Page> pages) {
        List<Media> medias = new ArrayList<>();
        for (Page page : pages) {
            if (page.getContent() == null || page.getContent().getItemList() == null) {
                continue;
            }
            for (Item item : page.getContent().getItemList()) {
                if (item.getMedia() != null && Constant.MEDAIA_TYPE.ADVANCED_IMAGE_MASK.equals(item.getMedia().getMediaType())) {
                    medias.add(item.getMedia());
                }
            }
        }
        return medias;
    }

    //商品小图
    public static void loadUrlForicon(Context context, String url, ImageView imageView) {
        // Every loader here forwards to GlideUtils.load; the icon, file and head variants pass
        // identical arguments.
        GlideUtils.load(context, url, imageView);
    }

    //本地图片
    public static void loadFile(Context context, String path, ImageView imageView) {
        GlideUtils.load(context, path, imageView);
    }

    public static void loadFile(Context context, String path, ImageView imageView, int w, int h) {
        GlideUtils.load(context, path, imageView, w, h);
    }

    //头像，方形裁剪
    public static void loadHeadSquare(Context context, String url, ImageView imageView) {
        GlideUtils.load(context, url, imageView);
    }
}
