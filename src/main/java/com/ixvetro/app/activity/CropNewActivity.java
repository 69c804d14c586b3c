/*
 * Lets the user position, zoom, replace and rotate an item's mask image inside a CropView sized to
 * the item's location box, then hands the edited item back over EventBus. onCreate restores or
 * reads the item, and initView sizes the view and sets mScale (view pixels per item unit).
 * initView also loads the bitmap off the main thread, and the load listener reapplies the stored
 * offset and zoom. A replacement path arrives as a MessageEvent with code MARK after the image
 * selector opens; save converts the view matrix back to item units with the same mScale and posts
 * the item under mMark before finishing.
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
import android.widget.LinearLayout;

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

/**
 * 裁剪页面
 */
public class CropNewActivity extends Activity implements View.OnClickListener {
    /**
     * Event code sent as the "mark" extra to the image selector and matched in onMessageEvent, so
     * only events carrying it replace the displayed image.
     */
    public static final int MARK = 10020;
    /**
     * Code taken from the "mark" extra (0 if absent) and used as the code of the result event
     * posted on save, so the opener decides which event identifies the result.
     */
    private int mMark;
    /**
     * After initView it equals the crop view width in pixels divided by the item width; stored
     * offsets are multiplied by it on load and divided by it on save.
     */
    private float mScale;   //图片的缩放比例
    private Item mItem;
    /**
     * Never updated after a replacement, and sent as "oldPath" on save.
     */
    private String oldMarkSource;//原始蒙板
    @BindView(R.id.goods_edit_cropview)
    CropView mCropView;
    @BindView(R.id.crop_bottom)
    LinearLayout bottomView;
    /**
     * Path that is actually decoded: the mask source, or the photo's local copy when the source
     * reports a rotation angle.
     */
    private String bitmapSource;
    /**
     * Passed through unchanged into the result bundle.
     */
    private int pageOrder;
    /**
     * Kept so onDestroy can stop the initial load from delivering a bitmap after the activity is
     * gone.
     */
    private Disposable mLoadDisposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pro);
        ButterKnife.bind(this);
        // Registered before initView so a selector result posted while this screen is alive
        // reaches onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Restored state takes priority over the intent, so edits made before recreation, such as
        // a replaced mask or a rotation, survive.
        if (savedInstanceState != null) {
            mItem = savedInstanceState.getParcelable("item");
            mMark = savedInstanceState.getInt("mark");
            pageOrder = savedInstanceState.getInt("pageOrder");
            oldMarkSource = savedInstanceState.getString("oldMarkSource");
        } else {
            mItem = getIntent().getParcelableExtra("item");
            mMark = getIntent().getIntExtra("mark", 0);
            pageOrder = getIntent().getIntExtra("pageOrder", 0);
            // Captured from the item before any replacement, so the result can report the mask
            // path the screen opened with.
            oldMarkSource = mItem.getMedia().getMaskSource();
        }

        initView();
    }

    private void initView() {
        float itemWidth = mItem.getLocation().getWidth();
        float itemHeight = mItem.getLocation().getHeight();
        float itemRatio = itemWidth / itemHeight;
        // The height target is the screen width minus 300 px. For example, a 1080 px screen and a
        // 400 x 600 item give mScale 780 / 600 = 1.3, height 780 and width (int)(780 * 0.667) =
        // 520.
        mScale = (ScreenUtils.getScreenW() - 300) / itemHeight;
        ViewGroup.LayoutParams params = mCropView.getLayoutParams();
        params.height = (int) (mScale * itemHeight);
        params.width = (int) (params.height * itemRatio);
        mCropView.setLayoutParams(params);
        bitmapSource = mItem.getMedia().getMaskSource();
        // When ImageUtil.rotateImg returns a non-zero angle and a matching UploadPhoto has a local
        // copy path, that copy is decoded instead; the item's mask source is left as it is.
        int angle = ImageUtil.rotateImg(bitmapSource);
        if (angle != 0) {
            List<UploadPhoto> photo = UploadPhoto.findByPath(bitmapSource);
            if (photo != null && photo.size() > 0 && !TextUtils.isEmpty(photo.get(0).getLocalPathCopy())) {
                bitmapSource = photo.get(0).getLocalPathCopy();
            }
        }
        // Recomputed from the truncated integer width so offsets map onto the laid-out view; in
        // the example above this gives 520 / 400 = 1.3.
        mScale = mCropView.getLayoutParams().width / mItem.getLocation().getWidth();
        mCropView.setCropImageListener(new CropView.CropImageListener() {
            // Runs once the image is loaded. It first cancels any translation the view already
            // applied, then applies the stored zoom and offset so the image lands where it was
            // last saved.
            @Override
            public void onLoadComplete() {
                //单位 px
                mCropView.postTranslate(-mCropView.getMatrixX(), -mCropView.getMatrixY());
                Media media = mItem.getMedia();
                // Zoom is applied only when floor(zoomIn) > 0, meaning zoomIn is at least 1; 0.8
                // is skipped, while 1.5 calls zoomInImage(1.5).
                if (Math.floor(media.getZoomIn()) > 0) {
                    float scale = media.getZoomIn();
                    mCropView.zoomInImage(scale);
                }
                // Stored offsets are in item units; with mScale 1.3, an imgX of 20 becomes a 26 px
                // shift.
                mCropView.postTranslate(media.getImgX() * mScale, media.getImgY() * mScale);
                // Pivot at the view centre keeps later rotations of the view turning about its
                // middle.
                mCropView.setPivotX(mCropView.getWidth() / 2);
                mCropView.setPivotY(mCropView.getHeight() / 2);
                mCropView.setImageToWrapCropBounds(true);
                LogUtils.e(" x:" + media.getImgX() + "  y:" + media.getImgY() + " zoom:" + media.getZoom());
            }
        });
        //加载图片
        mLoadDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // A zero width or height would make the decode size zero, so the load ends in
                // onError instead of decoding.
                if (mItem.getLocation().getWidth() == 0 || mItem.getLocation().getHeight() == 0) {
                    ToastUtils.toast("获取图片失败", CropNewActivity.this);
                    e.onError(new Throwable("图片获取失败"));
                } else {
                    // Decodes at the view's pixel size, which is the item size times mScale.
                    Bitmap bitmap = ImageUtil.getSampleSizeBitmap(bitmapSource,
                            (int) (mItem.getLocation().getWidth() * mScale),
                            (int) (mItem.getLocation().getHeight() * mScale));
                    // Portrait or square bitmaps are rescaled to the crop view width, keeping
                    // aspect: 500 x 900 into width 520 gives ratio 0.9615 and height 936.
                    // Landscape bitmaps are used as decoded.
                    if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {//竖图按裁剪框宽度等比缩放
                        float ratio = (float) bitmap.getWidth() / mCropView.getLayoutParams().width;
                        bitmap = ImageUtil.resizeImage(bitmap, mCropView.getLayoutParams().width, (int) (bitmap.getHeight() / ratio));
                    }
                    e.onNext(bitmap);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(@NonNull Bitmap bitmap) throws Exception {
                        // Only a non-null bitmap is put into the view.
                        if (bitmap != null) {
                            mCropView.setImageBitmap(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures, including the zero-size case, are only logged, and the crop
                        // view stays without an image.
                        LogUtils.e("图片加载失败：" + throwable);
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only MARK events are handled; the first path in the "files" list becomes the item's mask
        // source, so a later save posts the new path.
        if (event.getCode() == MARK) {
            ArrayList<String> files = (ArrayList<String>) event.getBundle().getSerializable("files");
            String bitmapSource = files.get(0);
            mItem.getMedia().setMaskSource(bitmapSource);
            // Same rotation check as initView: the local copy is only used for decoding, while the
            // mask source keeps the selected path.
            int angle = ImageUtil.rotateImg(bitmapSource);
            if (angle != 0) {
                List<UploadPhoto> photo = UploadPhoto.findByPath(bitmapSource);
                if (photo != null && photo.size() > 0 && !TextUtils.isEmpty(photo.get(0).getLocalPathCopy())) {
                    bitmapSource = photo.get(0).getLocalPathCopy();
                }
            }
            // Decoding here runs on the main thread, using the mScale set in initView.
            Bitmap bitmap = ImageUtil.getSampleSizeBitmap(bitmapSource,
                    (int) (mItem.getLocation().getWidth() * mScale),
                    (int) (mItem.getLocation().getHeight() * mScale));
            if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {//竖图按裁剪框宽度等比缩放
                float ratio = (float) bitmap.getWidth() / mCropView.getLayoutParams().width;
                bitmap = ImageUtil.resizeImage(bitmap, mCropView.getLayoutParams().width, (int) (bitmap.getHeight() / ratio));
            }
            LogUtils.e("替换后：" + mItem.getMedia().getMaskSource());
            // Only a non-null bitmap replaces the shown image.
            if (bitmap != null) {
                mCropView.setImageBitmap(bitmap);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_replace, R.id.tv_save, R.id.tv_rotation})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                // Back finishes without posting a result event.
                finish();
                break;
            case R.id.tv_replace:
                // Opens the image selector with mark MARK and needspic 1; the chosen file comes
                // back through onMessageEvent rather than onActivityResult.
                Intent mark_intent = new Intent();
                mark_intent.setClass(this, ImageSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mark", MARK);
                bundle.putInt("needspic", 1);
                mark_intent.putExtras(bundle);
                LogUtils.e("替换前：" + mItem.getMedia().getMaskSource());
                startActivity(mark_intent);
                break;
            case R.id.tv_save:
                // zoomIn keeps the raw scale, and zoom is round((scale - 1) * 10), so 1.5 gives 5
                // and 1.04 gives 0. The matrix offsets are divided by mScale to return to item
                // units.
                float scale = mCropView.getCurrentScale();
                float x = mCropView.getMatrixX();
                float y = mCropView.getMatrixY();
                LogUtils.e("x:" + x + ";y:" + y);
                LogUtils.e("scale:" + scale);
                mItem.getMedia().setZoomIn(scale);
                mItem.getMedia().setZoom(Math.round((scale - 1) * 10));
                mItem.getMedia().setImgX(x / mScale);
                mItem.getMedia().setImgY(y / mScale);
                LogUtils.e("替换后：" + mItem.getMedia().getMaskSource());
                Bundle resultb = new Bundle();
                // The result goes to the opener as a MessageEvent with code mMark. itemIndex is
                // read from the intent at this point, and oldPath carries the mask path from open
                // time.
                resultb.putParcelable("item", mItem);
                resultb.putInt("pageOrder", pageOrder);
                resultb.putInt("itemIndex", getIntent().getIntExtra("itemIndex", 0));
                resultb.putString("oldPath", oldMarkSource);
                EventBus.getDefault().post(new MessageEvent(mMark, resultb));
                finish();
                break;

            case R.id.tv_rotation:
                // Each tap adds 90 degrees; the sign of oldrotation picks one of two branches that
                // differ in how the angle is normalized and where the quadrant bounds fall.
                float angle = mItem.getLocation().getRotation();
                angle = angle % 360;
                if (mItem.getLocation().getOldrotation() < 0) {
                    // Adding 360 before the modulo keeps the result in 0..359 for a negative
                    // stored rotation: -90 % 360 is -90, and (-90 + 450) % 360 gives 0.
                    angle = (angle + 360 + 90) % 360;
                    mItem.getLocation().setRotation(angle);
                    mCropView.setPivotX(mCropView.getWidth() / 2);
                    mCropView.setPivotY(mCropView.getHeight() / 2);
                    mCropView.setRotation(angle);
                    Location loaction = mItem.getLocation();
                    // Bounds here are 0 to 90, above 90 to 180, above 180 to 270, and above 270,
                    // so an angle of 0 takes the first case.
                    if (angle <= 90) {
                        // Each case rebuilds the pre-tap box from x, y and the size, turns it 90
                        // degrees about its centre with Matrix.mapRect, and takes one corner as
                        // the new x and y. For example, x 100, y 50, width 200, height 100 gives
                        // box (100,50,300,150), which maps to (150,0,250,200), so x becomes 250
                        // and y becomes 0.
                        RectF rectF = new RectF(loaction.getX(), loaction.getY(), loaction.getWidth() + loaction.getX(), loaction.getY() + loaction.getHeight());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.right);
                        mItem.getLocation().setY(rectF.top);
                        // x - width - (height - width) reduces to x - height; width and height are
                        // swapped for the quarter-turned print box.
                        mItem.getPrintLocation().setX(loaction.getX() - loaction.getWidth() - (loaction.getHeight() - loaction.getWidth()));
                        mItem.getPrintLocation().setY(loaction.getY());
                        mItem.getPrintLocation().setWidth(loaction.getHeight());
                        mItem.getPrintLocation().setHeight(loaction.getWidth());
                        mItem.getPrintLocation().setRotation(angle);
                    } else if (angle <= 180 && angle > 90) {
                        RectF rectF = new RectF(loaction.getX() - loaction.getHeight(), loaction.getY(), loaction.getX(), loaction.getY() + loaction.getWidth());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.right);
                        mItem.getLocation().setY(rectF.bottom);
                        mItem.getPrintLocation().setX(loaction.getX() - loaction.getWidth());
                        mItem.getPrintLocation().setY(loaction.getY() - loaction.getHeight());
                        mItem.getPrintLocation().setWidth(loaction.getWidth());
                        mItem.getPrintLocation().setHeight(loaction.getHeight());
                        // In this quadrant the print box keeps its size, and its rotation is set
                        // to a fixed 180.
                        mItem.getPrintLocation().setRotation(180);
                    } else if (angle <= 270 && angle > 180) {
                        RectF rectF = new RectF(loaction.getX() - loaction.getWidth(), loaction.getY() - loaction.getHeight(), loaction.getX(), loaction.getY());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.left);
                        mItem.getLocation().setY(rectF.bottom);
                        mItem.getPrintLocation().setX(loaction.getX());
                        mItem.getPrintLocation().setY(loaction.getY() - loaction.getWidth());
                        mItem.getPrintLocation().setWidth(loaction.getHeight());
                        mItem.getPrintLocation().setHeight(loaction.getWidth());
                        mItem.getPrintLocation().setRotation(angle);
                    } else {
                        RectF rectF = new RectF(loaction.getX(), loaction.getY() - loaction.getWidth(), loaction.getX() + loaction.getHeight(), loaction.getY());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.left);
                        mItem.getLocation().setY(rectF.top);
                        mItem.getPrintLocation().setX(loaction.getX());
                        mItem.getPrintLocation().setY(loaction.getY());
                        mItem.getPrintLocation().setWidth(loaction.getWidth());
                        mItem.getPrintLocation().setHeight(loaction.getHeight());
                        mItem.getPrintLocation().setRotation(angle);
                    }

                } else {
                    //顺时针方向
                    angle = (angle + 90) % 360;
                    // This branch adds 90 without the extra 360, so a negative stored rotation can
                    // stay negative: -180 becomes -90 and falls into the last case.
                    mItem.getLocation().setRotation(angle);
                    mCropView.setPivotX(mCropView.getWidth() / 2);
                    mCropView.setPivotY(mCropView.getHeight() / 2);
                    mCropView.setRotation(angle);
                    // Only this branch copies the crop view centre into the location.
                    mItem.getLocation().setCenterX(mCropView.getCenterX());
                    mItem.getLocation().setCenterY(mCropView.getCenterY());
                    Location loaction = mItem.getLocation();
                    // Bounds here are 90 to below 180, 180 to below 270, 270 to below 360, and
                    // anything else. So 0 and negative angles take the last case, unlike the other
                    // branch, where 0 takes the first.
                    if (angle >= 90 && angle < 180) {
                        RectF rectF = new RectF(loaction.getX(), loaction.getY(), loaction.getWidth() + loaction.getX(), loaction.getY() + loaction.getHeight());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.right);
                        mItem.getLocation().setY(rectF.top);
                        mItem.getPrintLocation().setX(loaction.getX() - loaction.getWidth() - (loaction.getHeight() - loaction.getWidth()));
                        mItem.getPrintLocation().setY(loaction.getY());
                        mItem.getPrintLocation().setWidth(loaction.getHeight());
                        mItem.getPrintLocation().setHeight(loaction.getWidth());
                        mItem.getPrintLocation().setRotation(angle);
                    } else if (angle >= 180 && angle < 270) {
                        RectF rectF = new RectF(loaction.getX() - loaction.getHeight(), loaction.getY(), loaction.getX(), loaction.getY() + loaction.getWidth());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.right);
                        mItem.getLocation().setY(rectF.bottom);
                        mItem.getPrintLocation().setX(loaction.getX() - loaction.getWidth());
                        mItem.getPrintLocation().setY(loaction.getY() - loaction.getHeight());
                        mItem.getPrintLocation().setWidth(loaction.getWidth());
                        mItem.getPrintLocation().setHeight(loaction.getHeight());
                        mItem.getPrintLocation().setRotation(180);
                    } else if (angle >= 270 && angle < 360) {
                        RectF rectF = new RectF(loaction.getX() - loaction.getWidth(), loaction.getY() - loaction.getHeight(), loaction.getX(), loaction.getY());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.left);
                        mItem.getLocation().setY(rectF.bottom);
                        mItem.getPrintLocation().setX(loaction.getX());
                        mItem.getPrintLocation().setY(loaction.getY() - loaction.getWidth());
                        mItem.getPrintLocation().setWidth(loaction.getHeight());
                        mItem.getPrintLocation().setHeight(loaction.getWidth());
                        mItem.getPrintLocation().setRotation(angle);
                    } else {
                        RectF rectF = new RectF(loaction.getX(), loaction.getY() - loaction.getWidth(), loaction.getX() + loaction.getHeight(), loaction.getY());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                        matrix.mapRect(rectF);
                        mItem.getLocation().setX(rectF.left);
                        mItem.getLocation().setY(rectF.top);
                        mItem.getPrintLocation().setX(loaction.getX());
                        mItem.getPrintLocation().setY(loaction.getY());
                        mItem.getPrintLocation().setWidth(loaction.getWidth());
                        mItem.getPrintLocation().setHeight(loaction.getHeight());
                        mItem.getPrintLocation().setRotation(angle);
                    }

                }
                LogUtils.e("x旋转：" + mItem.getLocation().toString());
                LogUtils.e("y旋转：" + mItem.getPrintLocation().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching onMessageEvent, and disposing the load
        // keeps its consumer from setting a bitmap after destroy.
        EventBus.getDefault().unregister(this);
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // oldMarkSource is saved so onCreate restores the mask path from open time.
        outState.putString("oldMarkSource", oldMarkSource);
        // Keys mirror those read in onCreate; itemIndex is not stored here because save reads it
        // from the intent.
        outState.putParcelable("item", mItem);
        outState.putInt("mark", mMark);
        outState.putInt("pageOrder", pageOrder);
    }


}
