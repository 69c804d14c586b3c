/*
 * Lets the user frame one picture item. A CropView is sized to the item's aspect ratio, the item's
 * image is decoded off the main thread, and the previous zoom and offset are restored once the
 * image loads. The user can replace the image, turn the frame in 90° steps, or save. A replacement
 * is chosen in ImageSelectActivity and comes back as an EventBus MessageEvent with code MARK.
 * Saving writes the zoom and offsets into the item's Media, posts the item on the EventBus under
 * the code this activity was started with, and finishes. The item, the code, the page order and
 * the original mask source survive recreation through the saved-instance bundle.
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CropActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.goods_edit_cropview)
    CropView mCropView;
    @BindView(R.id.crop_bottom)
    RelativeLayout bottomView;
    /**
     * View pixels per item unit. It is set once to size the view and then recomputed from the
     * view's final width.
     */
    private float mScale;
    private Item mItem;
    private String bitmapSource;
    /**
     * The mask source as it was when the activity was first opened; it is returned as "oldPath" on
     * save.
     */
    private String oldMarkSource;
    /**
     * Event code used for the result on save; it is 0 when the intent has no "mark" extra.
     */
    private int mMark;
    /**
     * Code that marks replacement-image events; it is sent to ImageSelectActivity and matched in
     * onMessageEvent.
     */
    public static final int MARK = 10020;
    private int pageOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_landscape);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // After recreation, oldMarkSource comes from the saved bundle, so it keeps the source from
        // before any replacement rather than the current one.
        if (savedInstanceState != null) {
            mItem = savedInstanceState.getParcelable("item");
            mMark = savedInstanceState.getInt("mark");
            pageOrder = savedInstanceState.getInt("pageOrder");
            oldMarkSource = savedInstanceState.getString("oldMarkSource");
        } else {
            mItem = getIntent().getParcelableExtra("item");
            mMark = getIntent().getIntExtra("mark", 0);
            pageOrder = getIntent().getIntExtra("pageOrder", 0);
            oldMarkSource = mItem.getMedia().getMaskSource();
        }
        initView();
    }

    private void initView() {
        float itemWidth = mItem.getLocation().getWidth();
        float itemHeight = mItem.getLocation().getHeight();
        float itemRatio = itemWidth / itemHeight;
        // Take a 1920 px screen and a 400×300 item: the scale is 1620 / 300 = 5.4. The view then
        // becomes 1620 px tall and 1620 × 4/3 = 2160 px wide.
        mScale = (ScreenUtils.getScreenW() - 300) / itemHeight;
        ViewGroup.LayoutParams layoutParams = mCropView.getLayoutParams();
        layoutParams.height = (int) (mScale * itemHeight);
        layoutParams.width = (int) (layoutParams.height * itemRatio);
        mCropView.setLayoutParams(layoutParams);
        bitmapSource = mItem.getMedia().getMaskSource();
        // rotated images are loaded from their local copy when one exists
        if (ImageUtil.rotateImg(bitmapSource) != 0) {
            List<UploadPhoto> uploadPhotos = UploadPhoto.findByPath(bitmapSource);
            if (uploadPhotos != null && uploadPhotos.size() > 0) {
                if (!TextUtils.isEmpty(uploadPhotos.get(0).getLocalPathCopy())) {
                    bitmapSource = uploadPhotos.get(0).getLocalPathCopy();
                }
            }
        }
        // The scale is recomputed as view width over item width, so it converts item x units to
        // view pixels; with the numbers above it stays 2160 / 400 = 5.4.
        mScale = mCropView.getLayoutParams().width / mItem.getLocation().getWidth();
        mCropView.setCropImageListener(new CropView.CropImageListener() {
            @Override
            public void onLoadComplete() {
                // Any offset the view applied is removed first, so the saved offset below is
                // applied from the origin. The saved zoom is stored in tenths above 1, so a stored
                // 5 restores a scale of 1.5.
                mCropView.postTranslate(-mCropView.getMatrixX(), -mCropView.getMatrixY());
                Media media = mItem.getMedia();
                if (Math.floor(media.getZoom()) > 0) {//如果已经裁剪处理过了，就恢复上一次的选区
                    float zoom = (media.getZoom() / 10 + 1);
                    LogUtils.e(media.getZoom() / 10 + 1);
                    mCropView.zoomInImage(zoom);
                }
                mCropView.postTranslate(media.getImgX() * mScale, media.getImgY() * mScale);
                //设置旋转起始点
                mCropView.setPivotX(mCropView.getWidth() / 2);
                mCropView.setPivotY(mCropView.getHeight() / 2);
                // The view turns about its centre by the item's stored rotation, the same angle
                // tv_rotation keeps updating.
                mCropView.setRotation(mItem.getLocation().getRotation());
                mCropView.setImageToWrapCropBounds(true);
                LogUtils.e(" x:" + media.getImgX() + "  y:" + media.getImgY() + " zoom:" + media.getZoom());
            }
        });

        // Decoding runs on the computation scheduler and the result is set on the main thread. A
        // zero item width or height emits an error, which is only logged. A null bitmap emits
        // nothing.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                if (mItem.getLocation().getWidth() == 0 || mItem.getLocation().getHeight() == 0) {
                    ToastUtils.toast("获取图片失败", CropActivity.this);
                    e.onError(new Throwable("图片获取失败"));
                } else {
                    Bitmap bitmap = ImageUtil.getSampleSizeBitmap(bitmapSource,
                            (int) (mItem.getLocation().getWidth() * mScale),
                            (int) (mItem.getLocation().getHeight() * mScale));
                    // Portrait or square bitmaps are scaled to exactly the view width, keeping
                    // their ratio. For example, 500×800 for a 1000 px view gives scalex 0.5 and a
                    // result of 1000×1600. Landscape bitmaps are kept as decoded.
                    if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {
                        float scalex = (float) bitmap.getWidth() / mCropView.getLayoutParams().width;
                        bitmap = ImageUtil.resizeImage(bitmap, mCropView.getLayoutParams().width, (int) (bitmap.getHeight() / scalex));
                    }
                    if (bitmap != null) {
                        e.onNext(bitmap);
                    }
                }
            }
        }).subscribeOn(Schedulers.computation())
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
                        LogUtils.e(throwable.getMessage());
                    }
                });


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Only replacement events are handled. The first entry of "files" becomes the item's mask
        // source right away, so it stays changed even when decoding below fails and the toast is
        // shown.
        if (event.getCode() == MARK) {
            Bundle bundle = event.getBundle();
            ArrayList<String> files = (ArrayList<String>) bundle.getSerializable("files");
            String file = files.get(0);
            mItem.getMedia().setMaskSource(file);
            if (ImageUtil.rotateImg(file) != 0) {
                List<UploadPhoto> uploadPhotos = UploadPhoto.findByPath(file);
                if (uploadPhotos != null && uploadPhotos.size() > 0) {
                    if (!TextUtils.isEmpty(uploadPhotos.get(0).getLocalPathCopy())) {
                        file = uploadPhotos.get(0).getLocalPathCopy();
                    }
                }
            }

            // Decoding here runs on the main thread and follows the same local-copy and resize
            // rules as initView.
            Bitmap bitmap = ImageUtil.getSampleSizeBitmap(file,
                    (int) (mItem.getLocation().getWidth() * mScale),
                    (int) (mItem.getLocation().getHeight() * mScale));
            if (bitmap == null) {
                ToastUtils.toast("获取图片失败", this);
                return;
            }
            if (bitmap.getWidth() <= bitmap.getHeight()) {
                float scalex = (float) bitmap.getWidth() / mCropView.getLayoutParams().width;
                bitmap = ImageUtil.resizeImage(bitmap, mCropView.getLayoutParams().width, (int) (bitmap.getHeight() / scalex));
            }
            LogUtils.e("替换后：" + mItem.getMedia().getMaskSource());
            mCropView.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_replace, R.id.tv_save, R.id.tv_rotation})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_replace:
                // The picked image does not come back through onActivityResult but as a
                // MessageEvent with code MARK, handled in onMessageEvent.
                Intent intent = new Intent();
                intent.setClass(this, ImageSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mark", MARK);
                bundle.putInt("needspic", 1);
                intent.putExtras(bundle);
                LogUtils.e("替换前：" + mItem.getMedia().getMaskSource());
                startActivity(intent);
                break;
            case R.id.tv_rotation:

                // The angle is wrapped into 0 to 359 before and after adding 90, so 270 turns into
                // 0 rather than 360.
                float rotation = mItem.getLocation().getRotation() % 360;
                rotation += 90;
                if (rotation >= 360) {
                    rotation = rotation % 360;
                }
                mItem.getLocation().setRotation(rotation);
                //设置旋转中心
                mCropView.setPivotX(mCropView.getWidth() / 2);
                mCropView.setPivotY(mCropView.getHeight() / 2);
                //开始旋转
                mCropView.setRotation(rotation);


                //旋转坐标系
                Location location = mItem.getLocation();
                //顺时针90度
                if (rotation >= 90 && rotation < 180) {
                    RectF rectF = new RectF(location.getX(), location.getY(), location.getX() + location.getWidth(), location.getY() + location.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(rectF);
                    //旋转后，打印展示的坐标都会发生改变
                    mItem.getLocation().setX(rectF.right);
                    mItem.getLocation().setY(rectF.top);
                    mItem.getPrintLocation().setX(location.getX() - location.getWidth() - (location.getHeight() - location.getWidth()));
                    mItem.getPrintLocation().setY(location.getY());
                    mItem.getPrintLocation().setWidth(location.getHeight());
                    mItem.getPrintLocation().setHeight(location.getWidth());
                    mItem.getPrintLocation().setRotation(rotation);

                } else if (rotation >= 180 && rotation < 270) {
                    // Here the stored origin is the rectangle's right edge, so the rectangle
                    // extends height to the left and width downward, matching the origin the 90°
                    // branch stored.
                    RectF rectF = new RectF(location.getX() - location.getHeight(), location.getY(), location.getX(), location.getY() + location.getWidth());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.right);
                    mItem.getLocation().setY(rectF.bottom);

                    // Unlike the other branches, the print rotation is set to a fixed 180 and the
                    // print size is not swapped.
                    mItem.getPrintLocation().setX(location.getX() - location.getWidth());
                    mItem.getPrintLocation().setY(location.getY() - location.getHeight());
                    mItem.getPrintLocation().setWidth(location.getWidth());
                    mItem.getPrintLocation().setHeight(location.getHeight());
                    mItem.getPrintLocation().setRotation(180);

                } else if (rotation >= 270 && rotation < 360) {
                    // At 270° the stored origin is the bottom-right corner, so the rectangle
                    // reaches width to the left and height upward.
                    RectF rectF = new RectF(location.getX() - location.getWidth(), location.getY() - location.getHeight(), location.getX(), location.getY());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.left);
                    mItem.getLocation().setY(rectF.bottom);
                    mItem.getPrintLocation().setX(location.getX());
                    mItem.getPrintLocation().setY(location.getY() - location.getWidth());
                    mItem.getPrintLocation().setWidth(location.getHeight());
                    mItem.getPrintLocation().setHeight(location.getWidth());
                    mItem.getPrintLocation().setRotation(rotation);

                } else {
                    // The 0° branch starts from the bottom-left origin that the 270° branch
                    // stored, and the print location returns to the item's plain position and
                    // size.
                    RectF rectF = new RectF(location.getX(), location.getY() - location.getWidth(),
                            location.getX() + location.getHeight(), location.getY());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(rectF);
                    mItem.getLocation().setX(rectF.left);
                    mItem.getLocation().setY(rectF.top);

                    mItem.getPrintLocation().setX(location.getX());
                    mItem.getPrintLocation().setY(location.getY());
                    mItem.getPrintLocation().setWidth(location.getWidth());
                    mItem.getPrintLocation().setHeight(location.getHeight());
                    mItem.getPrintLocation().setRotation(rotation);
                }

                LogUtils.e("x旋转：" + mItem.getLocation().toString());
                LogUtils.e("y旋转：" + mItem.getPrintLocation().toString());
                break;

            case R.id.tv_save:
                float scale = mCropView.getCurrentScale();//当前缩放比例
                float x = mCropView.getMatrixX();
                float y = mCropView.getMatrixY();


                // The zoom is stored twice: exactly as zoomIn, and in rounded tenths as zoom. For
                // example, a scale of 1.47 becomes zoom 5, which onLoadComplete restores as 1.5.
                mItem.getMedia().setZoomIn(scale);
                mItem.getMedia().setZoom(Math.round((scale - 1) * 10));

                // View pixels are turned into item units. For example, a matrix x of -195 with
                // mScale 1.95 gives an imgX of -100, the sign the page is drawn with.
                mItem.getMedia().setImgX(x / mScale);
                mItem.getMedia().setImgY(y / mScale);

                LogUtils.e("替换后：" + mItem.getMedia().getMaskSource());

                Bundle resultb = new Bundle();
                resultb.putParcelable("item", mItem);
                resultb.putInt("pageOrder", pageOrder);
                // itemIndex is passed through unchanged from the intent, defaulting to 0.
                resultb.putInt("itemIndex", getIntent().getIntExtra("itemIndex", 0));
                resultb.putString("oldPath", oldMarkSource);
                // 发送消息
                EventBus.getDefault().post(new MessageEvent(mMark, resultb));

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends replacement events once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // bitmapSource and mScale are not saved; initView recomputes both from the restored item.
        super.onSaveInstanceState(outState);
        outState.putString("oldMarkSource", oldMarkSource);
        outState.putParcelable("item", mItem);
        outState.putInt("mark", mMark);
        outState.putInt("pageOrder", pageOrder);
    }

}
