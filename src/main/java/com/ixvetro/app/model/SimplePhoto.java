/*
 * Builds one composed picture for a template slot. It decodes a background, a mask and a photo
 * bitmap, each sized against the media's target dimensions. It crops the photo to the slot's shape
 * and zoom, draws it through the mask, optionally draws the background over it, and adds a red
 * warning when the zoom is high. The constructor runs initialize, which decodes the three sources
 * and then calls complatePic; replaceBitmap and rotation change the photo afterwards, but only
 * replaceBitmap composes again. complatePic writes the fitted size and clamped offset back into
 * the Media, so the Media is both input and output, and recycle frees every bitmap the instance
 * owns.
 */
package com.ixvetro.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.Constant;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Location;
import com.ixvetro.app.db.model.Media;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePhoto {

	/**
	 * Decoded bitmaps, despite the names: they hold pixels, not paths, and are filled by
	 * initialize.
	 */
	public Bitmap fileImageURL;
	public Bitmap fileBgImageUrl;
	public Bitmap fileMaskImageUrl;
	/**
	 * Names read from the media; the photo name is used as a full path, while the background and
	 * mask names are joined to the chosen image folder.
	 */
	private String imageURL = "";
	private String bgImageUrl = "";
	private String maskImageUrl = "";
	private Media media;
	private Location location;
	/**
	 * The last composed result; each complatePic replaces it and recycles the older one.
	 */
	private Bitmap complateImage;
	private int indexLocation;
	private int pageNum;
	private int elementNum;
	/**
	 * Static scratch bitmaps shared by every instance while complatePic runs, so two compositions
	 * must not run at the same time.
	 */
	static Bitmap cutImage;
	static Bitmap target;
	private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	/**
	 * Sample size last chosen by getBitmap.
	 */
	int ss = 0;

	public Item item;
	

	public double getCurrentzoom() {
		return currentzoom;
	}


	public void setCurrentzoom(int currentzoom) {
		this.currentzoom = currentzoom;
	}

	/**
	 * Set from the media zoom during complatePic.
	 */
	private double currentzoom;
	Matrix m;


	public double getDefaultrotation() {
		return defaultrotation;
	}


	public void setDefaultrotation(double defaultrotation) {
		this.defaultrotation = defaultrotation;
	}


	public String getLocationcopy() {
		return locationcopy;
	}


	public void setLocationcopy(String locationcopy) {
		this.locationcopy = locationcopy;
	}

	private String locationcopy;

	private double designAreax;
	private double designAreay;

	private double zoomrate;



	private JSONObject result;

	public double getDesignAreax() {
		return designAreax;
	}


	public void setDesignAreax(double designAreax) {
		this.designAreax = designAreax;
	}


	public double getDesignAreay() {
		return designAreay;
	}


	public void setDesignAreay(double designAreay) {
		this.designAreay = designAreay;
	}


	public double getZoomrate() {
		return zoomrate;
	}


	public void setZoomrate(double zoomrate) {
		this.zoomrate = zoomrate;
	}


	public JSONObject getResult() {
		return result;
	}


	public void setResult(JSONObject result) {
		this.result = result;
	}


	public int getIndexLocation() {
		return indexLocation;
	}


	public void setIndexLocation(int indexLocation) {
		this.indexLocation = indexLocation;
	}


	public int getPageNum() {
		return pageNum;
	}


	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}


	public int getElementNum() {
		return elementNum;
	}


	public void setElementNum(int elementNum) {
		this.elementNum = elementNum;
	}


	double photoZoomNum;
	private double defaultrotation;
	private int size;
	
	

	public double getPhotoZoomNum() {
		return photoZoomNum;
	}


	public void setPhotoZoomNum(double photoZoomNum) {
		this.photoZoomNum = photoZoomNum;
	}


	public Media getMedia() {
		return media;
	}


	public void setMedia(Media media) {
		this.media = media;
	}


	public Location getLocation() {
		return location;
	}


	public void setLocation(Location location) {
		this.location = location;
	}


	public Bitmap getComplateImage() {
		return complateImage;
	}


	public void setComplateImage(Bitmap complateImage) {
		this.complateImage = complateImage;
	}


	private static Map<String, Integer> map = new HashMap<String, Integer>();

	/**
	 * location must be non-null because its rotation is read at once. A JSONException from
	 * initialize is caught and dropped, which can leave the bitmaps unset.
	 */
	public SimplePhoto(Media media, Location location, int pageNum, int elementNum, int indexLocation) {
		this.media = media;
		this.location = location;
		this.pageNum = pageNum;
		this.elementNum = elementNum;
		this.indexLocation = indexLocation;

		this.defaultrotation = this.location.getRotation();

		try {
			initialize();
		} catch (JSONException e) {
		}
	}

	public void initialize() throws JSONException {

		bgImageUrl = media.getBgSource();
		maskImageUrl = media.getFactMaskSource();
        Log.i("sjky_info_log","======================================================================" + media);
        if (media.isDefaultState()) {
            imageURL = "8a8edb6f-8ffa-469a-9f9a-928f042f8885.png";
        } else {
            imageURL = media.getMaskSource();
        }
		// The background is looked up first in the IMAGE folder of the app cache; if it is not
		// there, desc switches to the goods bitmap route, and that same folder is then used for
		// the mask and the default photo.
		String desc = AppContext.getInstance().getCacheDir().getPath() + "/" + "IMAGE";
		desc += File.separator;
		File file = new File(desc , bgImageUrl);
		if (!file.exists()) {
            desc = Constant.GOODS_BITMAP_ROUTE;
            desc += File.separator;
        }
		Log.i("datadata", desc + bgImageUrl);
		// Each decode must succeed, because the log line right after it reads the width of the
		// result.
		fileBgImageUrl = getBitmap(desc + bgImageUrl, 4);
        Log.i("fileBgImageUrl", fileBgImageUrl.getWidth() + "..." + fileBgImageUrl.getHeight());

        //判断是否是上传了照片，如果没有，则显示默认大图
        if (media.isDefaultState()) {
            // A default-state photo is a fixed file in the background's folder; a user photo's
            // source is already a full path and gets no prefix.
            fileImageURL = getBitmap(desc + imageURL, 4);
            Log.i("fileImageURL", fileImageURL.getWidth() + "..." + fileImageURL.getHeight());
        } else {
            fileImageURL = getBitmap(imageURL, 4);
            Log.i("fileImageURL", fileImageURL.getWidth() + "..." + fileImageURL.getHeight());
        }
        fileMaskImageUrl = getBitmap(desc + maskImageUrl, 4);
        Log.i("fileMaskImageUrl", fileMaskImageUrl.getWidth() + "..." + fileMaskImageUrl.getHeight());

        complatePic();
	}

	/**
	 * Decodes in two passes: bounds only, then pixels with inSampleSize set from the file size
	 * divided by the media image size. Portrait files pair width with imgWidth, and other files
	 * pair width with imgHeight. The smaller ratio, truncated and at least 1, wins. Example: a
	 * 4000x3000 file with imgWidth 500 and imgHeight 1000 gives sw = 4000/1000 = 4 and sh =
	 * 3000/500 = 6, so ss is 4.
	 */
	private Bitmap getBitmap(String desc, int size) throws JSONException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(desc, opts);

        double imgWidth = media.getImgWidth();
        double imgHeight = media.getImgHeight();
        double sw,sh;
        if (opts.outHeight > opts.outWidth) {
            sw = opts.outWidth / imgWidth;
            sh = opts.outHeight / imgHeight;
        } else {
            sw = opts.outWidth / imgHeight;
            sh = opts.outHeight / imgWidth;
        }
        // 取两个方向上较小的缩放比
        if (!(sw < sh))
            sw = sh;
        ss = (int) sw;
        if (ss < 1)
            ss = 1;

        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
		opts.inSampleSize = ss;
		Log.i("sss", ss + "");
        return BitmapFactory.decodeFile(desc, opts);
	}

	/**
	 * The result always has the mask bitmap's size. If a step inside the try throws, the message
	 * is logged and whatever was drawn so far still becomes complateImage.
	 */
	public void complatePic() {
		Log.i("sjky_info_log","======开始处理====================================================================");
		target = Bitmap.createBitmap(fileMaskImageUrl.getWidth(), fileMaskImageUrl.getHeight(),
                Bitmap.Config.ARGB_4444);
        try {
            double imWidth = fileImageURL.getWidth();
            double imHeight = fileImageURL.getHeight();
            double maskwidth = location.getWidth();
            double maskheight = location.getHeight();

            double imgrate = imWidth / imHeight;
            double maskimgrate = maskwidth / maskheight;
            // Zoom becomes a magnification: a zoom of 10 gives 10 / 10 + 1 = 2, so the crop covers
            // half the photo along its limiting side.
            double photoZoomNum = media.getZoom() / 10 + 1;
            currentzoom = media.getZoom();

            double clipZoomNum = (double) 1 / photoZoomNum;

            double wRatio = imWidth / maskwidth;
            double hRatio = imHeight / maskheight;

            double cutwidth, cutheight, cuty, cutx, Ratio;

            // A photo that is relatively wider than the slot is limited by its height; otherwise
            // it is limited by its width. Example: a 2000x1000 photo in a 300x300 slot at
            // magnification 2 gives cutheight 500, cutwidth 500 and Ratio 1000/300/2 ≈ 1.67. The
            // media size becomes 300x600, which is the whole photo fitted to the slot height.
            if (imgrate > maskimgrate) {
                cutheight = imHeight / photoZoomNum;
                cutwidth = cutheight * maskimgrate;
                Ratio = hRatio * clipZoomNum;
                media.setImgHeight(location.getHeight());
                media.setImgWidth((int) (location.getHeight() * imgrate));

            } else {
                cutwidth = imWidth / photoZoomNum;
                cutheight = cutwidth / maskimgrate;
                Ratio = wRatio * clipZoomNum;
                media.setImgWidth(location.getWidth());
                media.setImgHeight((int) (location.getWidth() / imgrate));

            }
            // The media offset is in slot units, and multiplying by Ratio turns it into source
            // pixels; a positive offset clamps to zero. Example: imgX -120 with Ratio 1.67 gives
            // cutx 200. The crop is then kept inside the photo, and the clamped offset is written
            // back so the next call starts from a valid position.
            cutx = -media.getImgX() * Ratio;
            cuty = -media.getImgY() * Ratio;
            if (cutx < 0) {
                cutx = 0;
            }
            if (cuty < 0) {
                cuty = 0;
            }
            if (cutx + cutwidth > fileImageURL.getWidth()) {
                cutx = fileImageURL.getWidth() - cutwidth;
            }
            if (cuty + cutheight > fileImageURL.getHeight()) {
                cuty = fileImageURL.getHeight() - cutheight;
            }
            media.setImgX((int) (-cutx / Ratio));
            media.setImgY((int) (-cuty / Ratio));
            // An identity scale, so the crop is copied without resizing.
            m = new Matrix();
            m.setScale(1, 1);

            cutImage = Bitmap.createBitmap(fileImageURL, (int) cutx, (int) cuty, (int) cutwidth, (int) cutheight
                    , m, true);
            Log.i("Canvas", cutImage.getHeight()
                    + "???" + cutImage.getWidth());
            //拼图处理
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


            // The mask goes down first with no paint. The photo is then drawn with SRC_IN, so it
            // appears only where the mask has alpha and takes on that alpha.
            canvas.drawBitmap(fileMaskImageUrl, 0, 0, null);


            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = cutImage.getWidth();//这里是要显示图片的原图的总的大小，就是src.width和src.height我在这里全设置成原图的宽度和高度。 
            src.bottom = cutImage.getHeight();

            // The crop is stretched over the whole canvas, which has the mask's size.
            dst.left = 0;
            dst.top = 0;
            dst.right = canvas.getWidth(); //这里是要显示图片的指定的大小，如果显示原图的话，src选取的时候需要选取的是指定大小的原图，否则就会自动缩放。 
            dst.bottom = canvas.getHeight();

            //将选定的原图切片成指定的位图并画到指定的画布的dst位置 
            canvas.drawBitmap(cutImage, src, dst, paint);

            Log.i("Canvas_caijian", cutwidth + "????"
                    + cutheight + "cutImage.getWidth()" + cutImage.getWidth());

            // Non-simple media draws the background last with normal blending, so its opaque parts
            // cover the masked photo.
            if (!media.isSimple()) {
                new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(fileBgImageUrl, 0, 0, null);
            }
            //待画像素低的水印区域
            if (checkLowPixel()) {
                // The warning is a faint red fill over the whole result plus a text label placed
                // at one fifth of the width and height.
                Paint p = new Paint();
                paint.setAlpha(64);
                p.setAntiAlias(true);
                p.setColor(Color.RED);
                p.setStyle(Paint.Style.FILL);
                p.setAlpha(20);
                //设置透明度
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), p);
                p.setTextSize(20);
                p.setColor(Color.RED);
                canvas.drawText("像素低", canvas.getWidth() / 5, canvas.getHeight() / 5 + 10, p);
            }

            // The crop's pixels are already drawn into target, so it can be freed.
            if (cutImage != null && !cutImage.isRecycled()) {
                cutImage.recycle();
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        // The previous result is recycled before it is replaced, so a caller still holding it must
        // not draw it again. Clearing the static target makes the next call create its own.
        if (complateImage != null && !complateImage.isRecycled()) {
            complateImage.recycle();
        }
        complateImage = target;
        target = null;
	}

	/**
	 * 替换照片并重新合成
	 */
	public void replaceBitmap(Bitmap bitmap) {
		// The old photo bitmap is not recycled here; the new one is composed with the media's
		// current zoom and offset.
		fileImageURL = bitmap;
		complatePic();
	}

	//是否出现低像素提示，为非默认照片，且放大超过1.4倍
	private boolean checkLowPixel() {
		// Uses the same zoom-to-magnification rule as complatePic: zoom 10 gives 2, which is above
		// 1.4. A default-state photo never warns.
		return !media.isDefaultState() && (media.getZoom() / 10 + 1) > 1.4;
    }


	/**
	 * Rotates the photo by the given degrees, and zero does nothing. The old bitmap is recycled
	 * only when createBitmap returned a different object. complateImage is not rebuilt here, so
	 * complatePic must follow for the rotation to show.
	 */
	public void rotation(int rotation) {
		if (rotation != 0) {
			int width = fileImageURL.getWidth();
			int height = fileImageURL.getHeight();

			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			Bitmap newtarget = Bitmap.createBitmap(fileImageURL, 0, 0, width, height, matrix,true);

			if (newtarget.equals(fileImageURL)) {
				fileImageURL = newtarget;
			} else {
				fileImageURL.recycle();
				fileImageURL = newtarget;
			}
		}

	}

	/**
	 * Frees the four bitmaps this instance owns; none of them may be drawn or composed afterwards.
	 */
	public void recycle() {
		//回收bitmap资源
		if (fileBgImageUrl != null && !fileBgImageUrl.isRecycled()){
			fileBgImageUrl.recycle();
		}
		if (fileImageURL != null && !fileImageURL.isRecycled()){
			fileImageURL.recycle();
		}
		if (fileMaskImageUrl != null && !fileMaskImageUrl.isRecycled()){
			fileMaskImageUrl.recycle();
		}
		if (complateImage != null && !complateImage.isRecycled()){
			complateImage.recycle();
		}
	}
}
