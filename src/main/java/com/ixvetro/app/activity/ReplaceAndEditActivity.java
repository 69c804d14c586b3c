/*
 * Lets the user reposition, zoom, rotate or replace the photo in one layout Item, using a
 * CropView. Startup reads the Item from the intent or from saved state, sizes the crop view to the
 * item's aspect ratio and decodes the image off the main thread. Once the image has loaded, the
 * saved zoom, offset and rotation are applied to it. A replacement image arrives as an EventBus
 * MessageEvent after ImageSelectActivity is launched. Save turns the view's scale and offsets back
 * into item units, stores the Item and returns it with result code 1, and back returns result code
 * 2.
 */
package com.ixvetro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Location;
import com.ixvetro.app.db.model.Media;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.cropview.CropView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplaceAndEditActivity extends Activity implements View.OnClickListener {

    /**
     * Put in the "mark" extra for ImageSelectActivity. Only MessageEvents with this code are
     * handled in onMessageEvent.
     */
    public static final int MARK= 10020;

    @BindView(R.id.goods_edit_cropview)
    CropView mCropView;
    @BindView(R.id.tv_rotation)
    TextView rotationView;
    private Item mItem;
    private long mMark;
    private int edit = 0;
    private int currentScale = 0;
    /**
     * View pixels per item unit. The image loaders, onLoadComplete and save all use it to convert
     * between the two.
     */
    private float mScale;
    /**
     * A value of 3 hides the rotation button.
     */
    private int diyType;
    /**
     * Path that gets decoded. It may be swapped for a local copy, while the Item keeps its own
     * mask source.
     */
    private String bitmapSource;
    /**
     * Background image load, disposed in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_landscape);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // A fresh start reads from the intent's "data" bundle. A recreated activity reads the keys
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mItem = getIntent().getBundleExtra("data").getParcelable("item");
            mMark = getIntent().getBundleExtra("data").getLong("mark", 0);
            diyType = getIntent().getBundleExtra("data").getInt("diytype");
        } else {
            mItem = savedInstanceState.getParcelable("item");
            mMark = savedInstanceState.getLong("mark");
            diyType = savedInstanceState.getInt("diytype");
        }
        initView();
    }

    private void initView() {
        if (diyType == 3) {
            //PhotoBook隐藏旋转按钮 否则显示
            rotationView.setVisibility(View.GONE);
        }

        //计算出原始宽度高度来
        float w = mItem.getLocation().getWidth();
        float h = mItem.getLocation().getHeight();
        float scaleWH = w / h;
        // Height is fitted to screen width minus 300, and width follows the item ratio. Example:
        // screen 1080, item 300 by 200 gives mScale 780 / 200 = 3.9, height 780 and width 1170.
        mScale = (ScreenUtils.getScreenW() - 300) / h;
        //修改截取图片的原始宽高
        ViewGroup.LayoutParams lp = mCropView.getLayoutParams();
        lp.height = (int) (mScale * h);
        lp.width = (int) (lp.height * scaleWH);
        mCropView.setLayoutParams(lp);

        bitmapSource = mItem.getMedia().getMaskSource();

        // For paths where rotateImg returns nonzero, the first UploadPhoto record's non-empty
        // local copy is decoded instead. Otherwise the original path is kept.
        if (ImageUtil.rotateImg(bitmapSource) != 0){
            List<UploadPhoto> uploadPhotoList = UploadPhoto.findByPath(bitmapSource);
            if (uploadPhotoList!=null&&uploadPhotoList.size()>0){
                if (!TextUtils.isEmpty(uploadPhotoList.get(0).getLocalPathCopy())){
                    //说明拷贝圖存在
                    bitmapSource = uploadPhotoList.get(0).getLocalPathCopy();
                }
            }
        }

        // Recomputed from the width actually written to the layout params, so conversions match
        // the view's integer size. In the example above this is 1170 / 300 = 3.9 again.
        mScale = mCropView.getLayoutParams().width / mItem.getLocation().getWidth();
        mCropView.setCropImageListener(new CropView.CropImageListener() {
            @Override
            public void onLoadComplete() {
                // First cancels whatever offset the view applied on load, so the saved offset
                // below is measured from the origin.
                mCropView.postTranslate(-mCropView.getMatrixX(), -mCropView.getMatrixY());
                Media media = mItem.getMedia();
                // Stored zoom is tenths above 1. Zoom 5 gives scale 5 / 10 + 1 = 1.5, and zoom 0
                // or less applies no zoom.
                if (Math.floor(media.getZoom()) > 0) {
                    float scale = media.getZoom() / 10f + 1;
                    LogUtils.e(media.getZoom() / 10 + 1);
                    mCropView.zoomInImage(scale);
                }
                // Saved offsets are in item units, so they are multiplied by mScale. Example: imgX
                // -100 at 3.9 moves the image -390 px.
                mCropView.postTranslate(media.getImgX() * mScale, media.getImgY() * mScale);
                // Rotation is applied about the view's centre, using the angle stored on the item
                // location.
                mCropView.setPivotX(mCropView.getWidth() / 2);
                mCropView.setPivotY(mCropView.getHeight() / 2);
                mCropView.setRotation(mItem.getLocation().getRotation());
                mCropView.setImageToWrapCropBounds(true);

                LogUtils.e(" x:" + media.getImgX() + "  y:" + media.getImgY() + " zoom:" + media.getZoom());
            }
        });

        // Decoding runs on the computation scheduler and the bitmap is set on the main thread.
        mDisposable = Observable
                .create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                        // A zero width or height is reported as an error, which the error consumer
                        // shows as a toast.
                        if (mItem.getLocation().getWidth() == 0 || mItem.getLocation().getHeight() == 0) {
                            e.onError(new Throwable("图片获取失败"));
                            return;
                        }
                        Bitmap bitmap = ImageUtil.getSampleSizeBitmap(bitmapSource, (int) (mItem.getLocation().getWidth() * mScale), (int) (mItem.getLocation().getHeight() * mScale));
                        // Portrait or square bitmaps are resized to the crop view width, keeping
                        // their ratio. Example: 600 by 900 into width 1170 gives scale 600 / 1170
                        // and height 1755.
                        if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {
                            float scale = (float) (bitmap.getWidth()) / mCropView.getLayoutParams().width;
                            bitmap = ImageUtil.resizeImage(bitmap, mCropView.getLayoutParams().width, (int) (bitmap.getHeight() / scale));
                        }
                        // A null decode emits nothing, so the view stays empty and no toast is
                        // shown.
                        if (bitmap != null) {
                            e.onNext(bitmap);
                        }
                    }
                })

                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                               @Override
                               public void accept(@NonNull Bitmap bitmap) throws Exception {
                                   if (bitmap != null) {
                                       mCropView.setImageBitmap(bitmap);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   ToastUtils.toast("获取图片失败", ReplaceAndEditActivity.this);
                               }
                           }
                );
    }

    /**
     * Handles the image chosen in ImageSelectActivity. The first path in the "files" list becomes
     * the new mask source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MARK){
            ArrayList<String> mPathList = (ArrayList<String>) event.getBundle().getSerializable("files");
            String imagePath = mPathList.get(0);

            // Set before any swap to a local copy, so the Item records the chosen path and not the
            // copy.
            mItem.getMedia().setMaskSource(imagePath);
            if (ImageUtil.rotateImg(imagePath) != 0){
                List<UploadPhoto> uploadPhotoList = UploadPhoto.findByPath(imagePath);
                if (uploadPhotoList!=null&&uploadPhotoList.size()>0){
                    if (!TextUtils.isEmpty(uploadPhotoList.get(0).getLocalPathCopy())){
                        //说明拷贝圖存在
                        imagePath = uploadPhotoList.get(0).getLocalPathCopy();
                    }
                }
            }

            // Unlike the first load, this decode runs on the main thread. A null result leaves the
            // current image in place.
            Bitmap fristBitmap = ImageUtil.getSampleSizeBitmap(imagePath, (int) (mItem.getLocation().getWidth() * mScale), (int) (mItem.getLocation().getHeight() * mScale));
            if (fristBitmap == null) {
                return;
            }
            if (fristBitmap.getWidth() <= fristBitmap.getHeight()) {
                float scale = (float) (fristBitmap.getWidth()) / mCropView.getLayoutParams().width;
                fristBitmap = ImageUtil.resizeImage(fristBitmap, mCropView.getLayoutParams().width, (int) (fristBitmap.getHeight() / scale));
            }
            LogUtils.e("替换后："+mItem.getMedia().getMaskSource());
            mCropView.setImageBitmap(fristBitmap);
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_replace, R.id.tv_rotation, R.id.tv_save,R.id.iv_croppic})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                // Returns the launching intent unchanged with code 2. No edits from this screen
                // are put into the result.
                Intent backIntent = getIntent();
                setResult(2, backIntent);
                finish();

                break;
            case R.id.tv_replace:
                // The replacement is not a result of this launch. It comes back through
                // onMessageEvent, matched by MARK.
                edit = 1;
                Intent intent = new Intent();
                intent.setClass(ReplaceAndEditActivity.this, ImageSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mark",MARK);
                bundle.putInt("needspic",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_rotation:
                // Each tap adds 90 to the stored rotation, wrapping into [0, 360). Example: 270
                // becomes 360, which wraps to 0, and 45 becomes 135.
                float angle = (mItem.getLocation().getRotation() % 360) + 90f;
                if (angle >= 360f) {
                    angle %= 360f;
                }
                mItem.getLocation().setRotation(angle);
                mCropView.setPivotX(mCropView.getWidth() / 2);
                mCropView.setPivotY(mCropView.getHeight() / 2);
                mCropView.setRotation(angle);

                Location lo = mItem.getLocation();
                // The branch is chosen by the new angle. Each branch builds a rectangle from the
                // old location, rotates it 90 degrees about its centre and takes one corner of the
                // mapped box as the new x and y.
                if (angle >=90 &&angle<180){
                    float startX = lo.getX();
                    float startY = lo.getY();
                    float stopX = startX + lo.getWidth();
                    float stopY = startY + lo.getHeight();
                    RectF rectF = new RectF(startX,startY,stopX,stopY);
                    Matrix matrix = new Matrix();
                    // Example: location 0,0 sized 300 by 200 maps to box 50,-50 to 250,250, so x
                    // becomes 250 and y becomes -50.
                    matrix.postRotate(90,rectF.centerX(),rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.right);
                    mItem.getLocation().setY(rectF.top);

                    // The 90 and 270 branches swap width and height in the print location. The 180
                    // branch keeps them and fixes the rotation at 180.
                    mItem.getPrintLocation().setX(lo.getX()-lo.getWidth()-(lo.getHeight()-lo.getWidth()));
                    mItem.getPrintLocation().setY(lo.getY());
                    mItem.getPrintLocation().setWidth(lo.getHeight());
                    mItem.getPrintLocation().setHeight(lo.getWidth());
                    mItem.getPrintLocation().setRotation(angle);
                }else if(angle >=180 &&angle<270){
                    float startX = lo.getX()-lo.getHeight();//图片左上角X坐标
                    float startY = lo.getY();//图片左上角Y坐标
                    float stopX = lo.getX();//图片右下角X坐标
                    float stopY = startY + lo.getWidth();//图片右下角Y坐标
                    RectF rectF = new RectF(startX,startY,stopX,stopY);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90,rectF.centerX(),rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.right);
                    mItem.getLocation().setY(rectF.bottom);


                    mItem.getPrintLocation().setX(lo.getX()-lo.getWidth());
                    mItem.getPrintLocation().setY(lo.getY()-lo.getHeight());
                    mItem.getPrintLocation().setWidth(lo.getWidth());
                    mItem.getPrintLocation().setHeight(lo.getHeight());
                    mItem.getPrintLocation().setRotation(180);
                }else if(angle >=270 &&angle<360){
                    float startX = lo.getX() - lo.getWidth();//图片左上角X坐标
                    float startY = lo.getY() - lo.getHeight();//图片左上角Y坐标
                    float stopX = lo.getX();//图片右下角X坐标
                    float stopY = lo.getY();//图片右下角Y坐标
                    RectF rectF = new RectF(startX,startY,stopX,stopY);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90,rectF.centerX(),rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.left);
                    mItem.getLocation().setY(rectF.bottom);

                    mItem.getPrintLocation().setX(lo.getX());
                    mItem.getPrintLocation().setY(lo.getY()-lo.getWidth());
                    mItem.getPrintLocation().setWidth(lo.getHeight());
                    mItem.getPrintLocation().setHeight(lo.getWidth());
                    mItem.getPrintLocation().setRotation(angle);
                }else{
                    float startX = lo.getX();
                    float startY = lo.getY() - lo.getWidth();
                    float stopX = startX + lo.getHeight();
                    float stopY = lo.getY();
                    RectF rectF = new RectF(startX,startY,stopX,stopY);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90,rectF.centerX(),rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.left);
                    mItem.getLocation().setY(rectF.top);

                    mItem.getPrintLocation().setX(lo.getX());
                    mItem.getPrintLocation().setY(lo.getY());
                    mItem.getPrintLocation().setWidth(lo.getWidth());
                    mItem.getPrintLocation().setHeight(lo.getHeight());
                    mItem.getPrintLocation().setRotation(angle);
                }
                // The rotation is saved straight away, so it persists even if the user then
                // presses back without saving.
                Item.update(mItem);
                break;
            case R.id.tv_save:
                edit = 0;
                // Converts the view state back into the units that onLoadComplete reads, so a save
                // followed by reopening restores the same framing.
                float scale = mCropView.getCurrentScale();
                float transX = mCropView.getMatrixX();
                float transY = mCropView.getMatrixY();

                mItem.getMedia().setZoomIn(scale);//修改原始比例
                // Inverse of the load formula. Scale 1.5 gives round(0.5 * 10) = 5, so zoom is
                // kept to tenths while setZoomIn keeps the exact scale.
                mItem.getMedia().setZoom(Math.round((scale - 1) * 10));
                LogUtils.e("scale:"+(scale - 1) * 10);
                // Pixel offsets are divided by mScale. Example: -390 px at 3.9 becomes imgX -100.
                mItem.getMedia().setImgX(transX / mScale);
                mItem.getMedia().setImgY(transY / mScale);

                LogUtils.e("剪切保存");

                Intent intent2 = getIntent();
                intent2.putExtra("item", mItem);
                Item.update(mItem);
                // Code 1 together with the "item" extra tells the caller that the Item changed.
                setResult(1, intent2);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops a pending load from delivering a bitmap to a destroyed view.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three values that onCreate reads back when the activity is recreated.
        outState.putParcelable("item", mItem);
        outState.putLong("mark", mMark);
        outState.putInt("diytype", diyType);
    }

}
