/*
 * Lets the user crop an image, given as a file path in the launching intent, to a circle-square
 * frame, then uploads the crop as the account's new head image. The crop view loads the source
 * file and writes the crop to a fixed cache file. Luban compresses that file, and a worker thread
 * uploads it through UploadClent. An "ok" result is posted on the default EventBus before the
 * screen closes; every failure on the way ends with a toast. initData must run before initView,
 * since initView reads the URIs that initData sets.
 */
package com.ixvetro.app.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.HeadModel;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

import me.shaohui.advancedluban.Luban;

import org.greenrobot.eventbus.EventBus;

public class ImageCropActivity extends BaseActivity {

    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    /**
     * Both stay null when the intent carries no path, or an empty one; initView then loads nothing
     * and wires no submit listener.
     */
    private Uri sourceUri;
    private Uri saveUri;
    /**
     * Shown when submit is pressed. It is closed by the failure paths through dismissProgress, and
     * by onDestroy when the activity finishes.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void init() {

        initData();
        initView();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_image_crop;
    }

    public void initView() {

        setTitle("裁剪");
        mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在替换头像，请稍等...");
        // Without a source there is nothing to crop, so the submit button is left without a
        // listener.
        if (null != sourceUri) {
            mCropView.startLoad(sourceUri, new LoadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    ToastUtils.showSafeToast(ImageCropActivity.this, "加载失败");
                }
            });

            findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog stays up through cropping, saving, compression and upload. The
                    // CropCallback success is empty; the flow continues from the SaveCallback once
                    // the file is written to saveUri.
                    progressDialog.show();
                    mCropView.startCrop(saveUri, new CropCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {

                        }

                        @Override
                        public void onError() {
                            dismissProgress();
                            ToastUtils.showSafeToast(ImageCropActivity.this, "修改失败");
                        }

                    }, new SaveCallback() {
                        @Override
                        public void onSuccess(Uri outputUri) {
                            LogUtils.e("保存成功");

                            // Compresses the saved crop to JPEG within 1080 wide by 1920 high and
                            // the limit passed to setMaxSize, then hands the compressed file's
                            // absolute path to the upload.
                            Luban.compress(ImageCropActivity.this, new File(outputUri.getPath())).setMaxSize(100).setMaxHeight(1920)
                                    .setMaxWidth(1080)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .putGear(Luban.CUSTOM_GEAR)
                                    .asObservable()
                                    .subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(File file) throws Exception {

                                            updateHeadImg(file.getAbsolutePath());
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                            // The failure toast is posted to the UI thread and the
                                            // activity then finishes; onDestroy closes the dialog,
                                            // which is still showing at that point.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    ToastUtils.showSafeToast(ImageCropActivity.this, "修改失败");
                                                }
                                            });

                                            ImageCropActivity.this.finish();
                                        }
                                    });
                        }

                        @Override
                        public void onError() {
                            dismissProgress();
                            ToastUtils.showSafeToast(ImageCropActivity.this, "修改失败");
                        }
                    });
                }
            });
        }
    }

    public void initData() {

        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            sourceUri = Uri.fromFile(new File(path));
            // Every crop is written to the same cache file, head.jpeg, so each run overwrites the
            // previous one.
            saveUri = Uri.fromFile(new File(getCacheDir(), "head.jpeg"));
        }
    }

    /**
     * UploadClent.updateHead returns its HeadModel directly, so the call is made on a new thread
     * instead of the UI thread. The user id comes from the application's current user and is
     * turned into a string.
     */
    public void updateHeadImg(final String localUrl) {

        new Thread() {
            @Override
            public void run() {

                HeadModel data = UploadClent.updateHead(CNiaoApplication.getInstance().getUser_2().getId() + "", localUrl);
                if (data != null) {

                    // Only a result equal to "ok", ignoring case, counts as success; the new image
                    // URL goes under "headUrl" in a MessageEvent with code 44. Any other result,
                    // and a null response, close the dialog and show an upload-failure toast.
                    if ("ok".equalsIgnoreCase(data.getResult())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("headUrl", data.getImage());
                        EventBus.getDefault().post(new MessageEvent(44, bundle));

                        //更新成功 则通知其他页面更新用户信息
                        ImageCropActivity.this.finish();
                    } else {
                        dismissProgress();
                        ToastUtils.showSafeToast(ImageCropActivity.this, "上传失败");
                    }
                } else {
                    dismissProgress();
                    ToastUtils.showSafeToast(ImageCropActivity.this, "上传失败");
                }
            }
        }.start();
    }

    /**
     * Can be called from any thread because the dismissal is posted to the UI thread. The checks
     * make it do nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing a dialog that is still showing keeps its window from outliving the activity, for
        // example after the compression-failure path finishes with the dialog up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
