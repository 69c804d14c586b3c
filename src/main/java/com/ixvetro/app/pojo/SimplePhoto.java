/*
 * Builds one masked photo element for a page from a media JSON and a location JSON. The
 * constructor reads the rotation, then initialize loads the background and mask bitmaps from an
 * IMAGE folder under the app cache directory, and the photo either from that folder or from a path
 * in media, downsampling each. complatePic crops the photo to the mask's aspect ratio and zoom,
 * draws it through the mask, and leaves the result in complateImage, or null on any failure. It
 * also writes clamped position and size values back into the same media object. replaceBitmap
 * swaps the photo and reruns the compositing.
 */
package com.ixvetro.app.pojo;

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

import com.ixvetro.app.activity.base.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePhoto {
	
	/**
	 * Decoded bitmaps despite the URL names: photo, background and mask, in that order.
	 */
	private Bitmap fileImageURL;
	private Bitmap fileBgImageUrl;
	private Bitmap fileMaskImageUrl;
	
	private String imageURL = "";
	private String bgImageUrl = "";
	private String maskImageUrl = "";
	
	/**
	 * media supplies bgSource, factMaskSource, maskSource, defaultState, imgWidth, imgHeight,
	 * zoom, imgX, imgY and isSimple; location supplies rotation, width and height.
	 */
	private JSONObject media;
	private JSONObject location;
	
	private int pageNum;
	private int elementNum;
	private int indexLocation;
	
	private JSONObject result;
	
	private double zoomrate;//放大倍数

	private double designAreax;
	private double designAreay;
	
	private String locationcopy;
	
	private double defaultrotation;
	private double factor;
	
	/**
	 * Set by complatePic from media's integer zoom.
	 */
	private int currentzoom;
	
	public int getCurrentzoom() {
		return currentzoom;
	}

	public void setCurrentzoom(int currentzoom) {
		this.currentzoom = currentzoom;
	}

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

	/**
	 * Only set through its setter; complatePic uses a local of the same name, so it never changes
	 * this field.
	 */
	double photoZoomNum;//缩放比例
	
	public double getPhotoZoomNum() {
		return photoZoomNum;
	}

	public void setPhotoZoomNum(double photoZoomNum) {
		this.photoZoomNum = photoZoomNum;
	}

	public JSONObject getMedia() {
		return media;
	}

	public void setMedia(JSONObject media) {
		this.media = media;
	}

	public JSONObject getLocation() {
		return location;
	}

	public void setLocation(JSONObject location) {
		this.location = location;
	}

	public Bitmap getComplateImage() {
		return complateImage;
	}

	public void setComplateImage(Bitmap complateImage) {
		this.complateImage = complateImage;
	}

	private Bitmap complateImage;

	private int size;//图片比例
	
	Matrix m;
	
	/**
	 * If rotation is missing, defaultrotation stays 0. A JSONException from initialize is dropped,
	 * so the object is still built but complateImage stays null.
	 */
	public SimplePhoto(JSONObject media, JSONObject location,int pageNum,int elementNum,int indexLocation,double factor){
		this.size=size;
		this.media=media;
		this.location=location;
		this.pageNum=pageNum;
		this.elementNum=elementNum;
		this.indexLocation=indexLocation;
		this.factor=factor;
		
		try {
			defaultrotation=location.getDouble("rotation");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			initialize();
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Needs media set before it runs, and the three bitmaps must be decoded before complatePic,
	 * which reads all of them.
	 */
	public void initialize() throws JSONException{
		bgImageUrl=media.getString("bgSource");
		maskImageUrl=media.getString("factMaskSource");
		
		Log.i("sjky_info_log", "======================================================================"+media);

		if(media.getBoolean("defaultState")){
			imageURL="8a8edb6f-8ffa-469a-9f9a-928f042f8885.png";
		}else{
			imageURL=media.getString("maskSource");
		}

		String desc = AppContext.getInstance().getCacheDir().getPath() + "/IMAGE" + File.separator;
		
		Log.i("datadata", desc+bgImageUrl);
		fileBgImageUrl=getBitmap(desc+bgImageUrl,4);
		Log.i("fileBgImageUrl", fileBgImageUrl.getWidth()+"..."+fileBgImageUrl.getHeight());

		if(media.getBoolean("defaultState")){
			fileImageURL=getBitmap(desc+imageURL,4);
			Log.i("fileImageURL", fileImageURL.getWidth()+"..."+fileImageURL.getHeight());			
		}else{
			fileImageURL=getBitmap(imageURL,4);
			Log.i("fileImageURL", fileImageURL.getWidth()+"..."+fileImageURL.getHeight());
		}
		fileMaskImageUrl=getBitmap(desc+maskImageUrl,4);
		Log.i("fileMaskImageUrl", fileMaskImageUrl.getWidth()+"..."+fileMaskImageUrl.getHeight());
		complatePic();
	
	}
	
	int ss=0;
	
	/**
	 * Decodes in two passes: a bounds-only pass for the file size, then a real decode at a sample
	 * size. The sample size is the smaller of the two integer ratios of file size to media's
	 * imgWidth and imgHeight, swapped for landscape files, and at least 1. Example: a 4000x3000
	 * file with imgWidth 800 and imgHeight 600 gives sw 4000/600=6, sh 3000/800=3, so ss is 3.
	 * Both media values must be nonzero or the integer division throws.
	 */
	private Bitmap getBitmap(String filePath, int maxLevel) throws JSONException{
		
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(filePath, options);  
		
		int sw,sh;
		int imgWidth=media.getInt("imgWidth");
		int imgHeight=media.getInt("imgHeight");
		
		if(options.outHeight>options.outWidth){
			sw=options.outWidth/imgWidth;
			sh=options.outHeight/imgHeight;
		}else{
			sw=options.outWidth/imgHeight;
			sh=options.outHeight/imgWidth;
		}
		//压缩图片，排除出现OOM错误
		ss=sw<sh ? sw : sh;
		if(ss<1)ss=1;
		options.inJustDecodeBounds=false;
		options.inPurgeable=true;
		options.inInputShareable=true;
		options.inSampleSize=ss;			
	
		Log.i("sss", ss+"");
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		
		Log.i("imageWidth",options.outWidth+"options.outWidth"+sw+"..."+sh+"..."+(bm.getRowBytes() * bm.getHeight()));
		
		return bm;  
	}
	
	
	
	/**
	 * Static, so every instance shares them; target is set back to null after each run.
	 */
	static Bitmap target;
	static Bitmap cutImage;
	private static final Xfermode MASK_XFERMODE;
    private static Map<String, Integer> map;
    
	/**
	 * Crops along the limiting side. Example: a 1000x500 photo (rate 2), a 300x300 location (rate
	 * 1), zoom 0 and imgX -60: the height limits, so the crop is 500x500 and Ratio is 500/300,
	 * about 1.667. media gets imgHeight 300 and imgWidth 600, cutx is 60*1.667=100, which fits
	 * since 100+500 is at most 1000, and imgX is written back as -60.
	 */
	public void complatePic(){
		Log.i("sjky_info_log","======开始处理====================================================================");
		
		//创建一个和蒙版图一样大小的位图
		target = Bitmap.createBitmap(fileMaskImageUrl.getWidth(),fileMaskImageUrl.getHeight(), Bitmap.Config.ARGB_8888);	
		
		double imWidth,imHeight,maskwidth,maskheight,cutwidth,cutheight,imgrate,maskimgrate,photoZoomNum,clipZoomNum,Ratio,wRatio,hRatio;
		double cutx,cuty;
		
		try {
			imWidth=fileImageURL.getWidth();
			imHeight=fileImageURL.getHeight();
			
			maskwidth=location.getDouble("width");
			maskheight=location.getDouble("height");
			
			imgrate=imWidth/imHeight;
			maskimgrate=maskwidth/maskheight;
			
			// A zoom of z scales by 1+z/10, so zoom 5 gives 1.5 and the crop side is 1/1.5 of the
			// photo side.
			photoZoomNum=1+media.getDouble("zoom")/10;
			currentzoom=media.getInt("zoom");
			clipZoomNum=1/photoZoomNum;
			
			wRatio=imWidth/maskwidth;
			hRatio=imHeight/maskheight;
			if(imgrate>maskimgrate){
				cutheight=imHeight/photoZoomNum;
				cutwidth=cutheight*maskimgrate;
				Ratio=hRatio*clipZoomNum;
				
				media.put("imgHeight", location.get("height"));
				media.put("imgWidth", location.getDouble("height")*imgrate);
			}else{
				cutwidth=imWidth/photoZoomNum;
				cutheight=cutwidth/maskimgrate;
				Ratio=wRatio*clipZoomNum;
				
				media.put("imgWidth", location.get("width"));
				media.put("imgHeight", location.getDouble("width")/imgrate);
			}
			
			Log.i("RATIO", Ratio+"");
			
			// imgX and imgY are in location units, with negative meaning shifted left or up;
			// multiplying by Ratio turns them into photo pixels.
			cutx=-media.getDouble("imgX")*Ratio;
			cuty=-media.getDouble("imgY")*Ratio;
			
			if(cutx<0){
				cutx=0;
			}
			if(cuty<0){
				cuty=0;
			}
			
			// A negative zoom makes the crop larger than the photo, so this clamp gives a negative
			// origin, createBitmap throws, and the catch leaves complateImage null.
			if(cutx+cutwidth>fileImageURL.getWidth()){
				cutx=fileImageURL.getWidth()-cutwidth;
			}
			
			if(cuty+cutheight>fileImageURL.getHeight()){
				cuty=fileImageURL.getHeight()-cutheight;
			}
			
			// Writes the clamped offset back in location units, so the caller sees the position
			// that was actually drawn.
			media.put("imgX", -cutx/Ratio);
			media.put("imgY", -cuty/Ratio);
			
			m=new Matrix();
			m.setScale(1, 1);
			
			// With an identity matrix this is a plain sub-bitmap; the double coordinates are cut
			// down to ints.
			cutImage=Bitmap.createBitmap(fileImageURL,(int)cutx,(int)cuty,(int)cutwidth,(int)cutheight,m,true);
			Log.i("Canvas", cutImage.getHeight()+"???"+cutImage.getWidth());
			
            //创建一个2D绘图画布
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            // SRC_IN keeps photo pixels only where the mask drawn first has alpha, so the mask
            // must be drawn before the photo.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //先画蒙版图
            canvas.drawBitmap(fileMaskImageUrl, 0, 0, null);
            
            Rect src=new Rect();
            Rect dst=new Rect();
            
            src.left=0;
            src.top=0;
            src.right=cutImage.getWidth();
            src.bottom=cutImage.getHeight();
            
            dst.left=0;
            dst.top=0;
            // The destination is the whole canvas, so the crop is stretched to the mask bitmap's
            // pixel size.
            dst.right=canvas.getWidth();
            dst.bottom=canvas.getHeight();       
            canvas.drawBitmap(cutImage, src, dst, paint);
            
            
            Log.i("Canvas_caijian", cutwidth+"????"+cutheight+"cutImage.getWidth()"+cutImage.getWidth());
            
    		// When isSimple is false, the background is drawn last with no paint, over the masked
    		// photo.
    		if(!media.getBoolean("isSimple")){
                Paint _paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        		 canvas.drawBitmap(fileBgImageUrl, 0, 0, null);
    		}

    		if(checkLowPixel()){
    	        Paint p = new Paint();  
    	        paint.setAlpha(64);
    	        p.setAntiAlias(true);  
    	        p.setColor(Color.RED);  
    	        p.setStyle(Paint.Style.FILL);  
                p.setAlpha(20);
    	        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), p);  
    	        p.setTextSize(20);
    	        p.setColor(Color.RED);
    	        canvas.drawText("像素低",canvas.getWidth()/5, canvas.getHeight()/5+10, p);
    		}
    		
        } catch (Exception e) {
        	// Any failure, including a missing JSON key, leaves no image rather than a partial
        	// one.
        	e.printStackTrace();
        	complateImage=null;
        	target=null;
        	return;
        } 
		
		// Hands the finished bitmap to this instance and clears the shared static.
		complateImage=target;
		target=null;
	    System.gc();
	}
	
	/**
	 * Reuses the media offsets and sizes clamped by the last run; the new bitmap is not resampled
	 * through getBitmap.
	 */
	public void replaceBitmap(Bitmap bitmap){
		this.fileImageURL=bitmap;
		complatePic();
	}
	
	
	static{
		 MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
         map=new HashMap<String, Integer>();
	}
	
	/**
	 * True only when not in the default state and zoom is above 4, since 1+z/10>1.4 means z>4. A
	 * JSON error gives false.
	 */
	private boolean checkLowPixel(){
		boolean result=false;
		try {
			if(media.getBoolean("defaultState")){
				result=false;
			}else{
				if(1+media.getDouble("zoom")/10>1.4){
					result=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
}
