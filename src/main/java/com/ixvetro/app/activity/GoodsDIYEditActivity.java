/*
 * Shows one page at a time of a photo-book layout held in the JSON object detail (pageList, then
 * content, then itemList) and lets the user edit the photos placed in its advancedImageMask slots.
 * The user changes pages with the arrow buttons or with horizontal swipes. For each page,
 * load_dispalyArea works out a scale factor, and changeUIofImage then rebuilds the whole view
 * tree. A shape item places the design area, image items become backgrounds or placed views, and
 * each mask slot becomes a tappable view tagged with a SimplePhoto. Tapping a slot opens a
 * full-screen popup, where drags, pinches, a 90-degree rotate button and image replacement change
 * both the SimplePhoto's media and the matching item in detail. Both title-bar buttons hand detail
 * and the current page back to the caller.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixvetro.app.pojo.SimplePhoto;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.service.UploadMemberPictureService;
import com.ixvetro.app.util.DIYPageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class GoodsDIYEditActivity extends Activity{


	private ImageView left_btn;
	private Button right_btn;
	private TextView title_text;
	/**
	 * The whole layout document; every move, zoom, rotation and replacement is written into it,
	 * and it is returned as a string when the activity finishes.
	 */
	private JSONObject detail=null;
	ViewFlipper viewFlipper ;
	RelativeLayout diyroot;
	Animation rInAnim;
	Animation rOutAnim;
	Animation lInAnim;
	Animation lOutAnim;
	/**
	 * Index of the page on screen, always set by load_dispalyArea before that page is built.
	 */
	int num =0;
	/**
	 * Swipe start (x1, y1) and end (x2, y2) touch coordinates, captured in onTouchEvent; only the
	 * x values decide a page flip.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	private ImageView to_left;
	private ImageView to_right;
	/**
	 * Page displayHeight divided by screen height minus 100; every JSON coordinate on the page is
	 * divided by it to get screen pixels.
	 */
	private double zoomrate;

	View popupView;
	private GestureDetector gestureDetector = null;
	private ImageView popup_image_view;
	/**
	 * While a page is being built, this counts the mask slots seen so far. Afterwards it is the
	 * slot index of the photo being edited, and it indexes both lists below.
	 */
	private int currentAMedia;
	/**
	 * Filled in step with simplePhotoList during a page build, so index k in each list refers to
	 * the same mask slot on the current page.
	 */
	private List<ImageView> AdvancedImageMaskList = null;
	private List<SimplePhoto> simplePhotoList = null ;
	Bitmap bitmap ;
	SimplePhoto simplePhoto ;
	private Bitmap btp ;
	private PopupWindow popupWindow;
	/**
	 * True while no page-flip animation is running; every flip checks it, so a second flip cannot
	 * start mid-animation.
	 */
	Boolean animationStrat = true;
	ImageView jpgView =null;
	/**
	 * Request code for the album picker, matched in onActivityResult.
	 */
	private static int CHOOSE_IMAGE_GALLERY = 1;
	private Bitmap loadBtm;
	SimplePhoto s;
	/**
	 * disignArea holds the placed images and mask slots and is positioned by the page's
	 * non-background shape. dispalyArea holds a masked image placed directly in the root.
	 */
	RelativeLayout disignArea =null;
	RelativeLayout dispalyArea =null;
	private Template template;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Full screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.goods_diy_edit);
		diyroot=(RelativeLayout)findViewById(R.id.edit_inner_main);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		left_btn = (ImageView)findViewById(R.id.left_btn_l);
		title_text = (TextView)findViewById(R.id.title_text);
		right_btn = (Button)findViewById(R.id.right_btn_r);
		to_left =(ImageView)findViewById(R.id.to_left);
		to_right=(ImageView)findViewById(R.id.to_right);
		to_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks are ignored while a flip animation runs.
				if(animationStrat){
				Log.i("TO_LEFT", "to_left");
				if(num>0){
					// The page is rebuilt before the animation starts. changeUIofImage leaves the
					// flipper with a single child, so showPrevious shows that same rebuilt view
					// and mainly plays the slide-in animation on it.
					load_dispalyArea(num-1);
					rInAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_right_in);
					rOutAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_right_out);
					rInAnim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							// The flag is cleared in the in-animation's callbacks, so it covers
							// exactly the slide-in.
							animationStrat = false;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							animationStrat = true;
						}
					});
					viewFlipper.setInAnimation(rInAnim);
					viewFlipper.setOutAnimation(rOutAnim);
					viewFlipper.showPrevious();

				
				}else{
					Toast.makeText(GoodsDIYEditActivity.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		to_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(animationStrat){
				try {
					// The page count is read from detail at each click, so the last index is
					// pagenum - 1.
					int pagenum =detail.getJSONArray("pageList").length();
					if(num+1<pagenum){
						load_dispalyArea(num+1);
						lInAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_left_in);
						lOutAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_left_out);
						lInAnim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								animationStrat = false;
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								animationStrat = true;

							}
						});
						viewFlipper.setInAnimation(lInAnim);
						viewFlipper.setOutAnimation(lOutAnim);
						viewFlipper.showNext();
					}else{
						Toast.makeText(GoodsDIYEditActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();					
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		});
		// Listeners are wired before the extras are read; they only read detail and num when
		// clicked.
		installBussiness();
        Intent intent=getIntent();
        //获取附加信息
        Bundle bundle=intent.getExtras();
        // The launching intent's extras must carry a serializable template, the layout as a JSON
        // string under "detail", and the starting page index under "num".
        template = (Template)bundle.getSerializable("template");
        Log.i("hahahaha","...."+template.getNeedspic());
        try {
			detail = new JSONObject(bundle.getString("detail"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        num = bundle.getInt("num");
		// Builds the starting page; num here is the page index taken from the extras.
		load_dispalyArea(num);
	}
	
    @Override  
    protected void onResume() {    
		super.onResume();
		MobclickAgent.onResume(this);
    } 
    
    @Override  
    protected void onPause() {    
		super.onPause();
		MobclickAgent.onPause(this);
    }  
	
	private void installBussiness(){
			
			// Both buttons do the same thing. They close any open popup, put detail and num back
			// onto the launching intent, and finish with result code RESULT_FIRST_USER + 100,
			// which is 101.
			left_btn.setOnClickListener(new OnClickListener()
			{		
				@Override
				public void onClick(View v) {
					try {
						// The popup is dismissed first so it is not left attached to a finishing
						// activity's window.
						if(popupWindow != null && popupWindow.isShowing()){  
					          popupWindow.dismiss();  
					        } 
						Intent in = getIntent();
			            Bundle bundle = new Bundle();
			            bundle.putString("detail", detail.toString());
			            bundle.putInt("num",num);
			            in.putExtras(bundle); 
			            setResult(RESULT_FIRST_USER+100, in);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			right_btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try {
				        if(popupWindow != null && popupWindow.isShowing()){  
					          popupWindow.dismiss();  
					        } 
						Intent in = getIntent();
			            Bundle bundle = new Bundle();
			            bundle.putString("detail", detail.toString());
			            bundle.putInt("num",num);
			            in.putExtras(bundle); 
			            setResult(RESULT_FIRST_USER+100, in);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	/**
	 * num is stored before anything can fail, so after an error num still points at the requested
	 * page even though the old views may remain.
	 */
	private void load_dispalyArea(int num) {
		this.num=num;
		try {
			// Example: a 1280 px screen gives a clientheight of 1180, and a page displayHeight of
			// 2360 then gives a zoomrate of 2.0.
			int clientheight = getWindowManager().getDefaultDisplay().getHeight()-100;
			JSONArray pageList = detail.getJSONArray("pageList");
		    JSONObject page=pageList.getJSONObject(num);
		    zoomrate = page.getDouble("displayHeight")/clientheight;  //获取作品预览展示区域的缩放比例
		    double  pageWidth = page.getDouble("workAreaWidth");      //获取作品预览展示区域的长
		    double  pageHeight = page.getDouble("workAreaHeight");    //获取作品预览展示区域的高
		    // The title shows a 1-based page number over the total, for example (3/10) when num is
		    // 2.
		    String pagetitle = "照片书编辑"+"  ("+(num+1)+"/"+ detail.getJSONArray("pageList").length() + " )";
		    title_text.setText(pagetitle);
		    JSONObject content = page.getJSONObject("content");
		    JSONArray itemList = content.getJSONArray("itemList");
		    // pageWidth and pageHeight pass through to changeUIofImage, where they feed the print
		    // factor of each mask slot.
		    changeUIofImage(num,itemList,(int)(page.getDouble("diyDisplayWidth")/zoomrate),(int)(page.getDouble("diyDisplayHeight")/zoomrate),pageWidth,pageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}

	private void changeUIofImage(int num,JSONArray itemList,int displayWidth,int displayHeight,double pageWidth,double pageHeight) {
		// The slot counter restarts at 0 so the slot indexes of each page match the freshly
		// created lists.
		currentAMedia = 0;
		// Both containers are emptied so the new page replaces the old one entirely.
		diyroot.removeAllViews(); 
		viewFlipper.removeAllViews();
		AdvancedImageMaskList = new ArrayList<ImageView>();
		simplePhotoList = new ArrayList<SimplePhoto>();
		
	    disignArea =new RelativeLayout(this);
	    dispalyArea =new RelativeLayout(this);
	    // Origin of the design area. It stays 0 until a non-background shape is met, so items
	    // listed before that shape are offset from the root's origin rather than the design
	    // area's.
	    double designAreax =0.0;
	    double designAreay =0.0;
		for(int j=0;j<itemList.length();j++){
      	  try {
      		JSONObject element = itemList.getJSONObject(j);
			JSONObject location = element.getJSONObject("location");
	        JSONObject media = element.getJSONObject("media");
					// JSON values are divided by zoomrate and then scaled to four fifths. Example:
					// a width of 500 with a zoomrate of 2 gives 250 and then 200 px.
					int width = (int) (location.getInt("width")/zoomrate*4.0/5.0);
					int height = (int) (location.getInt("height")/zoomrate*4.0/5.0);
					int x = (int) (location.getInt("x")/zoomrate*4.0/5.0);
					int y = (int) (location.getInt("y")/zoomrate*4.0/5.0);
					int rotation = location.getInt("rotation");
			   // Invisible items create no views and, for mask slots, no SimplePhoto.
			   if (element.getBoolean("visible")){
					if(media.getString("mediaType").equals("shape")){
				    	 // A background shape is skipped; the non-background shape sizes and
				    	 // places disignArea and attaches it to the root.
				    	 if(!media.getBoolean("isBG")){
				    		 RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
				    		 disignArea.setLayoutParams(param);
				    		 designAreax=x;
				    		 designAreay=y;
				    		 disignArea.setX(x);
				    		 disignArea.setY(y);
				    		 diyroot.addView(disignArea);
				    	 }
				     } else if(media.getString("mediaType").equals("image")){
					      	String imgPath = media.getString("imgPath");
					      	// Image files are looked up by imgPath inside the IMAGE folder of the
					      	// app cache directory.
					      	String desc = getApplicationContext().getCacheDir().getPath() +"/IMAGE" +File.separator +imgPath;
					      	BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize=1;
					      	Bitmap   bm  =BitmapFactory.decodeFile(desc,options);
					      	// Without a mask, the image becomes either the design area background
					      	// or a placed child. With a mask, it becomes the background of
					      	// dispalyArea, placed at the item's own position in the root.
					      	if(!element.getBoolean("maskEnable")){
								if(media.getBoolean("isBG")){//获取disignArea的背景颜色/背景图片
									// An empty imgPath gives a white background instead of an
									// image.
									if(!"".equals(media.get("imgPath"))){
										Log.i("isBG_stail", desc);
										disignArea.setBackgroundDrawable(Drawable.createFromPath(desc));
									}else{
										Log.i("isBG_stail", "???"+desc);
										disignArea.setBackgroundColor(Color.WHITE);
									}
								}else{//不是背景图片，需要按照location位置布局
									 jpgView = new ImageView(this);
									 jpgView.setImageBitmap(bm);
								     RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
									 // The position becomes relative to the design area. Note that
									 // getCenterLocation takes the y offset before the x offset.
									 double AreaOffsetx = x - designAreax;
									 double AreaOffsety = y - designAreay;
									 JSONObject result = DIYPageUtil.getCenterLocation(width, height, location.getDouble("rotation"), AreaOffsety, AreaOffsetx);
									 jpgView.setLayoutParams(param);
									 jpgView.setX(result.getInt("x"));
									 jpgView.setY(result.getInt("y"));
									 jpgView.setRotation(rotation);
									 disignArea.addView(jpgView);
								}
							}else{
								RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
								dispalyArea.setLayoutParams(param);
								dispalyArea.setBackgroundDrawable(Drawable.createFromPath(desc));
								dispalyArea.setX(x);
								dispalyArea.setY(y);
								diyroot.addView(dispalyArea);
							}
						}else if(media.getString("mediaType").equals("advancedImageMask")){
							// The larger of the two ratios is used. Example: with pageWidth 254
							// and a slot width of 200, the first ratio is 300 * 254 / 25.4 / 200 =
							// 15.
							double factor= Math.max((300 * pageWidth / 25.4 / width), (300 * pageHeight / 25.4 / height));
							Log.i("factor", factor+"pageWidth"+pageWidth+"width"+width);
							double AreaOffsetx = x - designAreax;
							double AreaOffsety = y - designAreay;
							JSONObject resulta = DIYPageUtil.getCenterLocation(width, height, rotation, AreaOffsety, AreaOffsetx);
							// The slot index is passed before currentAMedia is incremented, so the
							// first slot gets 0 and matches its position in both lists.
							simplePhoto = new SimplePhoto(media,location,num,j,currentAMedia,factor);
							simplePhoto.setZoomrate(zoomrate);
							simplePhoto.setResult(resulta);
			      			simplePhoto.setLocationcopy(location.toString());
							currentAMedia++;
							jpgView = new ImageView(this); 
							jpgView.setImageBitmap(simplePhoto.getComplateImage());
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
							jpgView.setLayoutParams(param);
							jpgView.setX(resulta.getInt("x"));
							jpgView.setY(resulta.getInt("y"));
							jpgView.setRotation(rotation);
							// The tag links the view to its SimplePhoto; the click and touch
							// listeners read it back from here.
							jpgView.setTag(simplePhoto);
							disignArea.addView(jpgView);
							// Both lists grow together, keeping their indexes aligned.
							AdvancedImageMaskList.add(jpgView);
							simplePhotoList.add(simplePhoto);
							Log.i("bitmap_size", "besimplePhotoList" +simplePhotoList.size());
							jpgView.setOnClickListener(click);
							jpgView.setOnClickListener(click);
						}else{
							Log.i("sjky_info_log", "======other==========");
						}
			   }
    	    } catch (Exception e) {
    	      
		    }
		}
		
		// diyroot becomes the flipper's only child.
		viewFlipper.addView(diyroot);
	}

	  private OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
			  try {  
	                //获取需要编辑的照片对象,每次点击需要先赋值
		        currentAMedia = ((SimplePhoto)v.getTag()).getIndexLocation();
	            // A new full-screen, focusable popup is inflated on each tap.
	            popupView = getLayoutInflater().inflate(  
	                    R.layout.goods_edit_advance_popup, null); 
	            if(popupView != null){
	            popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true); 
	            }
	            popupWindow.setOutsideTouchable(true);
	            popupWindow.setFocusable(true);
	            popupWindow.setContentView(popupView);  
	            popupWindow.showAsDropDown(popupView, 0, 0); 	
	            // The buttons are wired first because that step assigns popup_image_view, which
	            // loadImageOfPopUp then sizes and fills.
	            initPopUpButtonListener(popupView);
	            loadImageOfPopUp(v);
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			}
			
		};

	  
	@Override
    public boolean onTouchEvent(MotionEvent event) { 
        //继承了Activity的onTouchEvent方法，直接监听点击事件
        //如果是按下的话，即第一次划入屏幕的时候，把值赋给x1
        if(event.getAction() == MotionEvent.ACTION_DOWN) { 
            //当手指按下的时候 
            x1 = event.getX(); 
            y1 = event.getY(); 
        } 
        // A flip happens only on finger up, based on the horizontal travel since the finger went
        // down; vertical travel is ignored.
        if(event.getAction() == MotionEvent.ACTION_UP) { 
            x2 = event.getX(); 
            y2 = event.getY(); 
			// Example: a finger that goes down at x = 500 and up at x = 380 travels 120 px left,
			// more than 80, and moves to the next page. Past the last page nothing happens and no
			// toast is shown.
			if(x1-x2>80){
				if(animationStrat){
				try {
					int pagenum =detail.getJSONArray("pageList").length();
					if(num+1<pagenum){
						load_dispalyArea(num+1);
						lInAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_left_in);
						lOutAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_left_out);
						lInAnim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								animationStrat=false;
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								animationStrat=true;
							}
						});
						viewFlipper.setInAnimation(lInAnim);
						viewFlipper.setOutAnimation(lOutAnim);
						viewFlipper.showNext();
						Log.i(" diyroot.getChildCount()", viewFlipper.getChildCount()+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
            } 
			else if(x2-x1>80){
				try {
					if(num>0&&animationStrat){
						
							load_dispalyArea(num-1);
							rInAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_right_in);
							rOutAnim = AnimationUtils.loadAnimation(GoodsDIYEditActivity.this, R.anim.push_right_out);
							rInAnim.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									animationStrat = false;
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									animationStrat = true;
								}
							});
							viewFlipper.setInAnimation(rInAnim);
							viewFlipper.setOutAnimation(rOutAnim);
							viewFlipper.showPrevious();
							Log.i(" diyroot.getChildCount()", viewFlipper.getChildCount()+"");
					}
				} catch (Exception e) {
					

				}
			}
            
        } 
      // Returns true so the activity consumes every touch it receives.
      return true; 
  }
	
	private void initPopUpButtonListener(View popupView) {
		Button make_popup_finish = (Button) popupView.findViewById(R.id.make_popup_finish);
		make_popup_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finish and save both rebuild the page from detail, which already holds the
				// edits, and then close the popup.
				load_dispalyArea(num);
				if(popupWindow != null && popupWindow.isShowing()){  
					popupWindow.dismiss();  
				} 
			}
		});
		
		LinearLayout layout_save =(LinearLayout)popupView.findViewById(R.id.layout_save);
		LinearLayout layout_replace =(LinearLayout)popupView.findViewById(R.id.layout_replace);
		LinearLayout layout_rotation =(LinearLayout)popupView.findViewById(R.id.layout_rotation);
		
		popup_image_view = (ImageView) popupView.findViewById(R.id.popup_image_view);
	
		
		layout_save.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				load_dispalyArea(num);
				if(popupWindow != null && popupWindow.isShowing()){  
					popupWindow.dismiss();  
				} 
			}
		});
		// Opens the album picker in single-pick mode. Its result arrives in onActivityResult under
		// CHOOSE_IMAGE_GALLERY.
		layout_replace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GoodsDIYEditActivity.this,AlbumSelectActivityNew.class);
				Bundle bundle=new Bundle();
				bundle.putString("select_one", "ok");
				bundle.putSerializable("template", template);
				intent.putExtras(bundle);
				GoodsDIYEditActivity.this.startActivityForResult(intent,CHOOSE_IMAGE_GALLERY);
			}
		});
		layout_rotation.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//更新内容
				if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
					int progress = (int)(AdvancedImageMaskList.get(currentAMedia).getRotation());
					// The wrap happens before the 90 is added. Starting at 0, clicks give 90, 180,
					// 270, 360, and then 90 again.
					if(progress>=360){
						progress=progress-360;						
					}
					progress=progress+90;
					int real = (int)DIYPageUtil.getRotation(progress);
					JSONObject result=DIYPageUtil.getXY(simplePhotoList.get(currentAMedia),progress);
					// The mapped rotation and the new x and y from DIYPageUtil are written into
					// detail before the two views turn by the raw angle.
					changeDetailsofRotation(real,result);
					AdvancedImageMaskList.get(currentAMedia).setRotation(progress);
					popup_image_view.setRotation(progress);
					
				}
				
			}
		});
		
	}	
	/**
	 * 弹窗加载图片方法 缩放 默认存放位置
	 */
	private void loadImageOfPopUp(View v){
		// rate scales the slot so it covers the screen along one side. Example: on a 1080x1920
		// screen, a 200x300 view has the wider ratio, so rate = 1920 / 300 = 6.4, and the view
		// becomes 1280x1920.
		double screenWidth = (double) getWindowManager().getDefaultDisplay().getWidth();
		double screenHeight = (double) getWindowManager().getDefaultDisplay().getHeight();
		double viewWidth = v.getWidth();
		double viewHeight = v.getHeight();
		double rate;
		if(screenWidth/screenHeight>viewWidth/viewHeight){
			rate = screenWidth/viewWidth;
		}else{
			rate = screenHeight/viewHeight;
		}
		Log.i("============================","============="+rate);
		RelativeLayout.LayoutParams para; 
	    // The tapped view's layout params are copied as the base, and only the width and height
	    // are replaced.
	    para = new RelativeLayout.LayoutParams(v.getLayoutParams());
	    para.width = (int) (viewWidth*rate);
		para.height = (int) (viewHeight*rate);
		popup_image_view.setLayoutParams(para);
		SimplePhoto simplePhoto = (SimplePhoto) v.getTag();
		int pageindex = simplePhoto.getPageNum();
		int elementindex = simplePhoto.getElementNum();
		Log.i("String_path", "hahaha"+pageindex+"...");
		//读取图片
		try {
			// The photo is read from the item's maskSource in detail, not from the cache folder
			// used for page images.
			String path = detail.getJSONArray("pageList").getJSONObject(pageindex)
					.getJSONObject("content").getJSONArray("itemList").getJSONObject(elementindex)
					.getJSONObject("media").getString("maskSource").toString();
			Log.i("String_path", "hahaha"+pageindex+"..."+path);
				 
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first decode reads only the bounds, so no pixels are loaded.
			opt.inJustDecodeBounds = true;
			
			loadBtm = BitmapFactory.decodeFile(path, opt); 
			Log.i("String_path",""+ opt.outHeight);
			//获取原尺寸高宽
			int sw;
			int sh;
			// A portrait image is compared with the view as it is; a landscape one is compared
			// with the view's sides swapped. The smaller ratio, at least 1, becomes the sample
			// size. Example: 3000x4000 against a 300x400 view gives 10.
			if(opt.outHeight>opt.outWidth){
				sw = (int) (opt.outWidth/viewWidth);
				sh = (int) (opt.outHeight/viewHeight);
			}else{
				sw = (int) (opt.outWidth/viewHeight);
				sh = (int) (opt.outHeight/viewWidth);
			}
			if(sw<sh){
				sh = sw;
			}
			if(sh < 1){
				sh = 1;
			}
			Log.i("para.height",""+sh+":"+para.width+"..."+para.height+"..."+rate+"..."+screenWidth+"..."+screenHeight+"..."+viewWidth+"..."+viewHeight);
			
			opt.inSampleSize = sh;
			opt.inJustDecodeBounds = false;
			opt.inPurgeable=true;
			opt.inInputShareable=true;
			loadBtm=BitmapFactory.decodeFile(path, opt);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		// The decoded photo becomes the SimplePhoto's source, and its composite is shown in the
		// popup.
		simplePhoto.replaceBitmap(loadBtm);
		popup_image_view.setImageBitmap(simplePhoto.getComplateImage());
		popup_image_view.setOnTouchListener(move);
		popup_image_view.setTag(simplePhoto);
		// The popup copy takes the slot's current rotation.
		popup_image_view.setRotation(v.getRotation());
		if(btp != null){
			btp.recycle();
		}
		// loadBtm is now simplePhoto's photo, which each move and zoom redraws from: it is not recycled
		btp = null;
		loadBtm = null;
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful album pick is handled; any other result goes straight to super.
		if(resultCode == Activity.RESULT_OK &&  requestCode == CHOOSE_IMAGE_GALLERY){
			if(data != null) {
				try {
					String string =data.getExtras().getString("imagePath");
					Log.i("sjky_info_log","图片路径"+string);
					// The new bitmap is decoded first; detail is updated and the upload started once it has loaded.
					Options options = new Options();
					options.inJustDecodeBounds=true;
					options.inSampleSize=1;
					bitmap=BitmapFactory.decodeFile(string, options);
					popup_image_view.getMeasuredWidth();
					// If the popup has not been measured yet, the measured height is 0, and the
					// screen height is used instead.
					int screenH=popup_image_view.getMeasuredHeight();
					if(screenH<=0){
						screenH=getWindowManager().getDefaultDisplay().getHeight();
					}
					// The sample size is the shorter image side over the popup height, at least 1,
					// then doubled. For example, 3000x4000 with a 1000 px popup gives 3, so
					// inSampleSize is 6. A popup not yet measured uses the screen height instead.
					int be=1;
					if(options.outHeight < options.outWidth){
						be=options.outHeight/screenH;
					}else{
						be=options.outWidth/screenH;
					}
					if(be<=1){
						be=1;
					}
					options.inJustDecodeBounds=false;
					options.inPurgeable=true;
					options.inInputShareable=true;
					options.inSampleSize=be*2;
					bitmap=BitmapFactory.decodeFile(string, options);
					// A failed decode throws, so the catch shows the failure toast before detail
					// or the slot is changed.
					if(bitmap == null){
						throw new IllegalStateException("image decode returned null: "+string);
					}
					// detail is updated and the upload is started before the slot's bitmap is
					// swapped and both views are refreshed.
					changeDetailsofPic(string);
					Log.i("bitmap_size", "be:"+be+"..simplePhotoList" +simplePhotoList.size());
					if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
						simplePhotoList.get(currentAMedia).replaceBitmap(bitmap);
						popup_image_view.setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
						AdvancedImageMaskList.get(currentAMedia).setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
				    }
	    			bitmap=null;
					System.gc();		
				} catch (Exception e) {
					Log.e("sjky_info_log", "replace image failed", e);
					Toast.makeText(GoodsDIYEditActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				}
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private OnTouchListener move = new OnTouchListener(){
		// These fields live in the single listener instance. Zoom progress is reloaded from the
		// touched photo at each touch down; the last finger distance carries over between gestures.
		double offsetx=0.0;
		double offsety=0.0;
		double orignx = 0.0;
		double origny = 0.0;
		float zoomDistance=0.0f;
		int progress = 0;
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			 // Each touch takes the photo from the view's tag and makes its slot the edit target.
			 s = (SimplePhoto) v.getTag();
           //获取需要编辑的照片对象,每次点击需要先赋值
	         currentAMedia = s.getIndexLocation();
	       switch (ev.getPointerCount()) {  
	       case 1: 
	    	    if(AdvancedImageMaskList.get(currentAMedia) == null){
	    	    	return true;
	    	     }
	            switch (ev.getAction()) { 
	            case MotionEvent.ACTION_DOWN:
	              // Zoom progress starts from the photo's stored "zoom", or 0 when it is absent.
	              progress = s.getMedia().optInt("zoom", 0);
	              orignx = ev.getX(); 
	  	          origny = ev.getY();
	            
	            break;
	            case MotionEvent.ACTION_MOVE:
	            // The origin is reset after each move, so each move applies only the travel since
	            // the previous event.
	            offsetx =  ev.getX() - orignx;
	            offsety =  ev.getY() - origny;
	            try {
					changeDetailsOfMove(offsetx,offsety);
					if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
						popup_image_view.setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
			    		AdvancedImageMaskList.get(currentAMedia).setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
					}
				}catch (Exception e) {
					e.printStackTrace();									
				}
	            orignx = ev.getX();
	            origny = ev.getY();
				break;
	            case MotionEvent.ACTION_UP:
		            offsetx = ev.getX() - orignx;
		            offsety = ev.getY() - origny;
		             try {
							// On finger up, only half of the last stretch of travel is applied.
							changeDetailsOfMove(offsetx/2,offsety/2);
							if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
								popup_image_view.setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
					    		AdvancedImageMaskList.get(currentAMedia).setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
							}
						}catch (Exception e) {
							e.printStackTrace();									
						}
		            break;
	            }
	           break;  
	       case 2:                //有两个触点，放大缩小
	            switch (ev.getAction()) { 
		            case MotionEvent.ACTION_MOVE: 
		            	float nowDistance = distance(ev);
		            	// Zoom changes by one step only when the finger distance changes by more
		            	// than 20 px between two events. Example: 300 px to 325 px zooms in by
		            	// one. progress never goes below 0, and it has no upper limit.
		            	if(nowDistance-zoomDistance>20){
						  	Log.i("====move", "大大大大");
						  	progress++;		
						  }else if(nowDistance-zoomDistance<-20){
						  	Log.i("====move", "小小小小");
							progress--;
							if(progress<0){
								progress=0;
							}
						  }
						if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
							try{
							// changeDetailsofZoom also resets the photo's imgX and imgY to 0, so
							// zooming recentres the photo before complatePic redraws it.
							simplePhotoList.get(currentAMedia).getMedia().put("zoom", progress);
							changeDetailsofZoom(progress);
							simplePhotoList.get(currentAMedia).complatePic();
							popup_image_view.setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
							AdvancedImageMaskList.get(currentAMedia).setImageBitmap(simplePhotoList.get(currentAMedia).getComplateImage());
							}catch (JSONException e) {}
			    		}
						// The distance is stored after each event, so a slow pinch that never
						// moves 20 px between two events does not zoom.
						zoomDistance=nowDistance;
	            }
		 }    
		return true;
	}

	};
	/**
	 * Adds the drag offset to the photo's imgX and imgY, redraws it, and copies imgX, imgY,
	 * imgWidth and imgHeight from the photo's media into the same item in detail.
	 */
	private void changeDetailsOfMove(double offsetx, double offsety) {
		try{
		   // The slot is resolved through the view tag of currentAMedia, which gives the page and
		   // item indexes used in detail.
		   SimplePhoto s = (SimplePhoto) AdvancedImageMaskList.get(currentAMedia).getTag();
		     int i = s.getPageNum();
			 int j = s.getElementNum();
			 s.getMedia().put("imgX", s.getMedia().getDouble("imgX") + offsetx);
			 s.getMedia().put("imgY", s.getMedia().getDouble("imgY") + offsety);
			 if(simplePhotoList != null && simplePhotoList.size() >= currentAMedia + 1){
				 simplePhotoList.get(currentAMedia).complatePic();
		 	 }
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("imgX",s.getMedia().getDouble("imgX"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("imgY", s.getMedia().getDouble("imgY"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("imgWidth", s.getMedia().get("imgWidth"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("imgHeight", s.getMedia().get("imgHeight"));
		     
		    }catch (Exception e) {
		    e.printStackTrace();			  
		    Log.i("sjky_info_log", "============" + e.getMessage());
		  }
	   }
	
	/**
	 * Replacing an image resets zoom and offsets in both the photo's media and detail, records the
	 * new maskSource in detail, and starts the upload service for that single path.
	 */
	private void changeDetailsofPic(String path){
		try{
		   SimplePhoto s = (SimplePhoto) AdvancedImageMaskList.get(currentAMedia).getTag();
		     int i = s.getPageNum();
			 int j = s.getElementNum();
			 s.getMedia().put("zoom", 0).put("imgX", 0).put("imgY", 0).put("defaultState", false);
			 Log.i("s.getMedia", path);
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("maskSource", path).put("imgX", 0).put("imgY", 0)
		     .put("zoom", 0).put("defaultState", false);
			 ArrayList<String> pathlist = new ArrayList<String>();
			 pathlist.add(path);
			 // The service receives the string paths through the parcelable list extra
			 @SuppressWarnings("unchecked")
			 ArrayList<Parcelable> list = new ArrayList(pathlist);
			 Intent intent = new Intent(this, UploadMemberPictureService.class);
			 Bundle bundledownload = new Bundle();
			 bundledownload.putParcelableArrayList("imagepath", list);
			 // The service is given fixed screenW, screenH and options values.
			 bundledownload.putInt("screenW", 1200);
			 bundledownload.putInt("screenH", 1800);
			 bundledownload.putInt("options", 90);
			 intent.putExtras(bundledownload);
		     startService(intent);
		    }catch (Exception e) {
		      Log.i("替换图片串错误", "============" + e.getMessage());
		  }
	   }
	/**
	 * Writes the mapped rotation into the item's location, and the computed x and y into both
	 * location and printLocation.
	 */
	private void changeDetailsofRotation(int rotation,JSONObject result) {
		try{
		   SimplePhoto s = (SimplePhoto)  AdvancedImageMaskList.get(currentAMedia).getTag();
		     int i = s.getPageNum();
			 int j = s.getElementNum();
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("location").put("rotation", rotation);
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("location").put("x", result.getInt("x"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("location").put("y", result.getInt("y"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("printLocation").put("x", result.getInt("x"));
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("printLocation").put("y", result.getInt("y"));
		    }catch (Exception e) {
		    e.printStackTrace();			  
		    Log.i("sjky_info_log", "============" + e.getMessage());
		  }
	   }
	/**
	 * The photo's media gets the new zoom and zeroed offsets, but only zoom is written into
	 * detail.
	 */
	private void changeDetailsofZoom(int zoom) {
		try{
		   SimplePhoto s = (SimplePhoto) AdvancedImageMaskList.get(currentAMedia).getTag();
		     int i = s.getPageNum();
			 int j = s.getElementNum();
		     s.getMedia().put("zoom", zoom).put("imgX", 0).put("imgY", 0);
		     detail.getJSONArray("pageList").getJSONObject(i)
		     .getJSONObject("content").getJSONArray("itemList")
		     .getJSONObject(j).getJSONObject("media").put("zoom", zoom);
		    }catch (Exception e) {
			 Log.i("sjky_info_log", "============" + e.getMessage());
		  }
	   }
	/**
	 * Straight-line distance between the first two pointers, so it needs at least two pointers.
	 * Example: dx 30 and dy 40 give 50.
	 */
	private float distance(MotionEvent ev) {
		float dx = ev.getX(1) - ev.getX(0);
		float dy = ev.getY(1) - ev.getY(0);
    	return FloatMath.sqrt(dx * dx + dy * dy);
	}

}
