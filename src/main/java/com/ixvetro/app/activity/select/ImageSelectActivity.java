/*
 * Lets the user pick photos from the device's image folders and hands them on, either for upload
 * or for making upright local copies. Once storage permission is granted, a background thread
 * queries the MediaStore and groups images by folder, then signals MyHandler. MyHandler chooses
 * the starting folder, fills the grid adapter and builds the folder popup. The adapter and the
 * drag-select listener both edit the shared mSelectedImage and no_pixel lists. Each pick is
 * checked against the mNeedspic cap and the pixel limits that getPhotoSize fetches. Confirming
 * passes the full paths to dealImage, which uploads and saves an order, or to setImage, which
 * writes rotated copies before posting a MessageEvent and finishing.
 */
package com.ixvetro.app.activity.select;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener;
import com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.presenter.ImageSelectPresenter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.Constant;
import com.ixvetro.app.base.PopupWindowUtil;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.PrintImageInfo;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.model.PhotoSize;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnErrorListener;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.service.UploadCenter;
import com.ixvetro.app.service.UploadListener;
import com.ixvetro.app.utils.FileUtils;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnImageDirSelected so that the folder popup calls selected() when the user picks a
 * folder.
 */
public class ImageSelectActivity extends BaseActionBarActivity implements
        ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * Request codes that MPermissions and ImageSelectActivity$$PermissionProxy match: 2 routes to
     * the sdcard handlers and 101 to the camera handlers.
     */
    private static final int REQUECT_CODE_SDCARD = 2;
    private static final int REQUEST_TAKE_PHOTO = 101;

    @BindView(R.id.select_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.id_bottom_ly)
    RelativeLayout mBottomLy;
    @BindView(R.id.id_choose_dir)
    TextView mChooseDir;
    @BindView(R.id.id_total_count)
    TextView mImageCount;
    /**
     * Largest image count seen in any folder. It is never reset between scans, so a rescan only
     * moves mImgDir to a folder with more images than the earlier maximum.
     */
    private int mPicsSize;
    /**
     * Folder shown in the grid. It is set by the scan, by initImageDir or by selected(), and
     * camera photos are written into it.
     */
    private File mImgDir;
    /**
     * File names inside mImgDir, led by the marker "py" at index 0, which the adapter draws as the
     * take-photo cell. The adapter holds this same list.
     */
    private List<String> mImgs;
    private ProgressDialog mProgressDialog;

    private ImageSelectAdapter mAdapter;
    /**
     * Folder paths that already produced an ImageFloder in the current scan. It is set to null
     * after each scan and rebuilt lazily on the next.
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private int mScreenHeight;
    /**
     * Sum of the fileSize values of every folder found during scans. Reset at the start of each scan.
     */
    private int totalCount = 0;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Required photo count from the "needspic" extra; 0 means no fixed count and no upper cap.
     */
    private int mNeedspic = 0;
    /**
     * Mark extra from the caller. It picks the confirm text and decides whether confirm uploads
     * (1000002) or makes local copies.
     */
    private int mMark;

    /**
     * Type sent with the size-limit request; it comes from the "bd_id" extra.
     */
    private int mType = 0;

    private ImageSelectPresenter presenter;
    private File dcimDir;
    private File picDir;
    /**
     * Target file of the last camera launch, read back in onActivityResult.
     */
    private File currentFilePath;
    private int mId;
    /**
     * Confirm popup; isSelected checks it so a second tap while it shows does nothing.
     */
    private PopupWindow popupWindow;
    private PopupWindow mUploadPop;
    private String orderId;
    private long mSelectGoodsId;
    private DragSelectTouchListener mDragSelectTouchListener;

    /**
     * dataInit must run first: it clears mImgs and builds the mDragSelectTouchListener attached
     * below. The names come from FileUtils.listFilesForSort, and the grid gets a fresh adapter
     * each time.
     */
    private void data2View() {
        dataInit();
        if (mImgDir == null) {
            ToastUtils.toast("一张图片没扫描到", this);
        } else {
            File[] files = FileUtils.listFilesForSort(mImgDir);
            // Index 0 is the camera cell, so each image's adapter position is its file index plus
            // one.
            mImgs.add("py");
            for (File file : files) {
                mImgs.add(file.getName());
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(ImageSelectActivity.this,
                    4));
            mAdapter = new
                    ImageSelectAdapter(mImgDir.getAbsolutePath(), this, mImgs);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
            // Shows the total across all scanned folders, not the count of mImgDir alone.
            mImageCount.setText(totalCount + "张");
        }
    }

    /**
     * Clears mImgs in place rather than replacing it, so an adapter still holding the list sees
     * the change. Then builds the drag-select listener.
     */
    private void dataInit() {
        if (mImgDir == null) {
            ToastUtils.toast("一张图片没扫描到", this);
        }else{
            if (mImgs == null) {
                mImgs = new ArrayList<>();
            } else {
                mImgs.clear();
            }
            // The handler looks up mAdapter at call time, so after selected() swaps adapters,
            // drags act on the new one. mAdapter must exist before any drag starts.
            DragSelectionProcessor mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
                @Override
                public HashSet<Integer> getSelection() {
                    return mAdapter.getSelection();
                }

                @Override
                public boolean isSelected(int index) {
                    return mAdapter.getSelection().contains(index);
                }

                @Override
                public void updateSelection(int start, int end, boolean isSelected, boolean
                        calledFromOnStart) {
                    mAdapter.selectRange(start, end, isSelected);
                }
            });
            mDragSelectTouchListener = new DragSelectTouchListener()
                    .withSelectListener(mDragSelectionProcessor)
                    .withMaxScrollDistance(16)
                    .withTopOffset(0)
                    .withBottomOffset(0)
                    .withScrollBelowTopRegion(true)
                    .withDebug(false);
        }
    }

    /**
     * Builds the folder popup at 70% of screen height from the current mImageFloders; a 2000-pixel
     * screen gives a 1400-pixel popup. On dismiss it restores full window alpha, which the
     * bottom-bar click dims to 0.3.
     */
    private void initListDirPopupWindw() {
        if (mImageFloders == null) {
            mImageFloders = new ArrayList<>();
        }
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup
                .LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mImageFloders, LayoutInflater.from(getApplicationContext()).inflate
                (R.layout.img_file_list_item, null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_image_select);
    }

    /**
     * Needs mounted external storage. Shows a progress dialog that MyHandler dismisses when the
     * scan thread sends message 1. Fields written on the scan thread (mImageFloders, mImgDir,
     * dcimDir, picDir, totalCount) are read on the main thread only after that message.
     */
    private void getImages() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.toast("暂无外部存储", this);
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        totalCount = 0;
        // A new list is created, so a popup built earlier keeps the old list until MyHandler calls
        // initListDirPopupWindw again.
        mImageFloders = new ArrayList<ImageFloder>();
        Runnable scanRunnable = new Runnable() {

            @Override
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ImageSelectActivity.this
                        .getContentResolver();

                // Matches three MIME types, ordered by DATE_MODIFIED with no direction, which SQL
                // treats as ascending. The first row met for a folder becomes that folder's cover
                // image.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    File file = new File(path);

                    // Skips paths with no parent folder, since grouping is by parent.
                    if (file == null || file.getParentFile() == null)
                        continue;
                    String dirPath = file.getParentFile().getAbsolutePath();

                    // Drops the folder equal to Constant.GOODS_BITMAP_ROUTE and any path
                    // containing GOODS_PREBITMAP_ROUTE. The TB pair below is filtered the same
                    // way.
                    if (dirPath.equals(Constant.GOODS_BITMAP_ROUTE)
                            || dirPath.indexOf(Constant.GOODS_PREBITMAP_ROUTE) > -1) {
                        continue;
                    }

                    if (dirPath.equals(Constant.TB_GOODS_BITMAP_ROUTE)
                            || dirPath.indexOf(Constant.TB_GOODS_PREBITMAP_ROUTE) > -1) {
                        continue;
                    }

                    if (mDirPaths == null)
                        mDirPaths = new HashSet<>();

                    // Only the first image met in each folder creates an entry; later rows from
                    // the same folder are skipped.
                    if (mDirPaths.contains(dirPath) || mDirPaths.contains(""))
                        continue;
                    else
                        mDirPaths.add(dirPath);

                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);

                    // The count comes from FileUtils.fileSize on the whole directory, not from the
                    // cursor rows.
                    int picSize = FileUtils.fileSize(file.getParentFile());
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    // Keeps the folder with the most images as the default. Folders of 12, 40 and
                    // 7 images leave mImgDir at the 40-image one, unless initImageDir later
                    // prefers DCIM or Pictures.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = file.getParentFile();

                    }

                    if (mImageFloders == null) {
                        mImageFloders = new ArrayList<ImageFloder>();
                    }
                    mImageFloders.add(imageFloder);

                    // Exact path match only, so images in a subfolder such as DCIM/Camera do not
                    // set dcimDir.
                    if (DCIM.equals(file.getParentFile().getAbsolutePath())) {
                        dcimDir = file.getParentFile();

                    } else if (PIC.equals(file.getParentFile().getAbsolutePath())) {
                        picDir = file.getParentFile();

                    }

                }
                mCursor.close();
                // Setting this to null makes the next scan start with an empty set, so a rescan
                // lists every folder again instead of skipping them as duplicates.
                mDirPaths = null;

                // Hands control to MyHandler on the main thread; handleMessage does not check the
                // message code.
                mHandler.sendEmptyMessage(1);
            }
        };

        new Thread(scanRunnable).start();
    }

    @Override
    public void initView() {

        setRightText("提交");
        initTitle();

        mUploadPop = PopupWindowUtil.getUploadPopup(this);

    }

    /**
     * Called after every selection change. With mNeedspic 3 and two picks the title shows "2/3";
     * with mNeedspic 0 it shows only the count.
     */
    private void initTitle() {

        if (mSelectedImage.size() < 1) {
            if (mNeedspic != 0) {
                setTitle("选择照片（" + "0/" + mNeedspic + "）");
            } else {
                setTitle("选择照片");
            }
        } else {
            if (mNeedspic != 0) {
                setTitle("已选择( " + mSelectedImage.size() + "/" + mNeedspic + " )"
                        + "张");
            } else {
                setTitle("已选择（" + mSelectedImage.size() + "）");
            }
        }
    }

    @Override
    public void initData() {
        mScreenHeight = ScreenUtils.getScreenH();

        Bundle bundle = getIntent().getExtras();
        mMark = bundle.getInt("mark");
        mNeedspic = bundle.getInt("needspic");
        mId = bundle.getInt("id");
        // bd_id falls back to 2 when absent; the other ints fall back to 0.
        mType = bundle.getInt("bd_id", 2);
        getPhotoSize();
        MPermissions.requestPermissions(ImageSelectActivity.this, REQUECT_CODE_SDCARD,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The bottom bar opens the folder popup, if it is built yet, and dims the window to 30%. The
     * popup's dismiss listener restores it.
     */
    private void initEvent() {
        mBottomLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListImageDirPopupWindow != null) {


                    mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                    mListImageDirPopupWindow.showAsDropDown(mBottomLy);


                }

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void selected(ImageFloder floder) {

        mImgDir = new File(floder.getDir());
        String[] list = mImgDir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg") || filename.endsWith(".JPEG") ||
                        filename.endsWith(".JPG") || filename.endsWith(".PNG"))
                    return true;
                return false;
            }
        });

        // File.list returns null when the folder cannot be read; then only the camera cell is
        // shown.
        if (list != null) {
            mImgs.clear();
            mImgs.add("py");
            List<String> strings = Arrays.asList(list);
            mImgs.addAll(strings);

        } else {
            mImgs = new ArrayList<>();
            mImgs.add("py");

        }

        mAdapter = new ImageSelectAdapter(mImgDir.getAbsolutePath(), this, mImgs);
        mRecyclerView.setAdapter(mAdapter);
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());
        if (mListImageDirPopupWindow != null && mListImageDirPopupWindow.isShowing()) {
            mListImageDirPopupWindow.dismiss();
        }
    }


    /**
     * Adds a full path after a camera capture, skipping the cap and pixel checks that the adapter
     * applies.
     */
    public void addSelectOne(String path) {
        if (mSelectedImage != null) {
            mSelectedImage.add(path);
        }

    }

    /**
     * Built during activity construction on the main thread, so end-of-scan messages are handled
     * there.
     */
    private MyHandler mHandler = new MyHandler(ImageSelectActivity.this);

    /**
     * Prefers DCIM, then Pictures, when the scan found images directly in them; otherwise mImgDir
     * stays at the largest folder.
     */
    private void initImageDir() {

        if (dcimDir != null) {
            mImgDir = dcimDir;
        } else if (picDir != null) {
            mImgDir = picDir;
        }

    }

    /**
     * Full paths (folder + "/" + name) of every pick across folders, in pick order; confirm hands
     * this list on.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();
    /**
     * Bare file names of picks below the pixel limits, for which the adapter shows the low-pixel
     * label. Because only names are stored, same-named files in different folders share a flag.
     */
    private List<String> no_pixel = new ArrayList<>();


    @Override
    protected void onToolBarRightClick() {
        isSelected();

    }

    /**
     * Runs its checks in order: no picks, then a count other than a set mNeedspic, then any picked
     * file missing on disk. A missing file offers a rescan that also clears the picks. Only when
     * all checks pass does it show the full-screen confirm popup.
     */
    private void isSelected() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (mSelectedImage.size() == 0) {
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text("请选择照片"));
        } else {
            if (mNeedspic != 0 && mSelectedImage.size() != mNeedspic) {
                SnackbarManager.show(
                        Snackbar.with(this)
                                .text("请选择指定数量的照片"));
            } else {
                if (isDelete()) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("您选择的图片有些删除了，请刷新后重新选择!")
                            .setPositiveButton("刷新重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mSelectedImage.clear();
                                    initTitle();
                                    getImages();
                                }
                            })
                            .show();
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
                    TextView contentMsg = (TextView) view.findViewById(R.id.exit_content);
                    // Only mark 1000002 gets the upload wording.
                    if (mMark == 1000002) {
                        contentMsg.setText("您确定要上传选择的照片吗？");
                    } else {
                        contentMsg.setText("您确定选择这些照片制作？");
                    }
                    View confirm = view.findViewById(R.id.confirm);
                    View cancel = view.findViewById(R.id.cancel);

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-checks the same count rules before handing the picks on.
                            popupWindow.dismiss();
                            if (mSelectedImage.size() > 0) {
                                if (mNeedspic != 0 && mSelectedImage.size() != mNeedspic) {
                                    SnackbarManager.show(Snackbar.with(ImageSelectActivity.this)
                                            .text("请选择指定数量的照片"));
                                } else {
                                    // Copies the picks into a new ArrayList, so the bundle holds a
                                    // Serializable list apart from later edits to mSelectedImage.
                                    ArrayList<String> selectedArray = new ArrayList<>();

                                    selectedArray.addAll(mSelectedImage);
                                    Bundle bundle = getIntent().getExtras();
                                    // The caller's extras plus "files" travel on in the
                                    // MessageEvent.
                                    bundle.putSerializable("files", selectedArray);
                                    LogUtils.e(mSelectedImage);
                                    // Mark 1000002 uploads and builds an order. Every other mark,
                                    // including 100002, makes local copies.
                                    if (mMark == 1000002) {
                                        dealImage(bundle);
                                    } else if (mMark == 100002) {
                                        setImage(bundle);
                                    } else {
                                        setImage(bundle);
                                    }
                                }
                            } else {
                                SnackbarManager.show(Snackbar.with(ImageSelectActivity.this)
                                        .text("请选择照片"));
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    if (view != null) {
                        popupWindow = new PopupWindow(view,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);
                    }
                    // With outside touch off, only confirm or cancel closes the popup.
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(false);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.background_pupopwindow));
                    popupWindow.showAtLocation(view,
                            Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Activity拥有读取存储权限
     */
    @PermissionGrant(REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess() {
        // The scan runs in the background while the bottom bar is wired at once. A click before
        // the scan ends finds no popup, because MyHandler builds it.
        getImages();
        initEvent();
    }

    /**
     * Activity拒绝读取存储权限
     */
    @PermissionDenied(REQUECT_CODE_SDCARD)
    public void requestSdcardFailed() {
        SnackbarManager.show(
                Snackbar.with(this)
                        .text("无法读取图片！"));
    }

    /**
     * Activity拥有Camera权限
     */
    @PermissionGrant(REQUEST_TAKE_PHOTO)
    public void requestTakePhotoSucess() {
        // Launches the camera once CAMERA is granted.
        takePhoto();
    }

    /**
     * Activity拒绝Camera权限
     */
    @PermissionDenied(REQUEST_TAKE_PHOTO)
    public void requestTakePhotoFailed() {
        SnackbarManager.show(
                Snackbar.with(this)
                        .text("你没有照相机的权限！"));
    }


    /**
     * Pixel limits that toggleSelection uses; both start at 800 until getPhotoSize replaces them.
     */
    private int mixWidth = 800;
    private int minHeight = 800;

    /**
     * Requests the limits for mType and mId on an io thread and applies them on the main thread.
     * On failure, or before the answer arrives, picks are checked against the 800 defaults.
     */
    private void getPhotoSize() {
        LogUtils.e("getPhotoSize");
        NetWork.getNetService()
                .getPhotoSize(mType, mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(new SubscriberOnNextListener<PhotoSize>() {
                    @Override
                    public void onNext(PhotoSize result) {
                        if (result != null && result.getPhotosize() != null) {
                            minHeight = result.getPhotosize().getMinpixelheight();
                            mixWidth = result.getPhotosize().getMixpixelwidth();
                            LogUtils.e(minHeight + "");
                        }
                    }
                }, new SubscriberOnErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.toast("没有获取到标准尺寸", ImageSelectActivity.this);
                    }
                }, this, false));


    }

    /**
     * Makes the low-pixel toast appear once per activity instance.
     */
    private boolean mShowLowPixel = false;

    @Override
    protected void onDestroy() {
        if (mListImageDirPopupWindow != null && mListImageDirPopupWindow.isShowing()) {
            mListImageDirPopupWindow.dismiss();
        }
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Absolute paths of the public DCIM and Pictures folders, compared with each image's parent
     * folder during the scan.
     */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String PIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

    /**
     * 处理图片
     */
    public void dealImage(final Bundle bundle) {
        if (bundle != null) {
            final ArrayList<PrintImageInfo> listfile = new ArrayList<>();
            final String goodsName = bundle.getString("goodsname");
            final String goodsPrice = bundle.getString("price");
            mSelectGoodsId = bundle.getLong("goodsid");
            ArrayList<String> images = new ArrayList<>();
            if (bundle.getSerializable("files") != null) {
                if (listfile != null) {
                    listfile.clear();
                }
                List<String> imagesa = (List<String>) bundle.getSerializable("files");
                images.addAll(imagesa);
                listfile.addAll(PrintImageInfo.getImageInfoList(imagesa, goodsName));
            }
            LogUtils.e(listfile.size() + " 选择照片数量" + mSelectGoodsId);
            if (listfile.size() > 0) {
                LogUtils.e("getGoods");
                UploadCenter.getInstance().add(this.getClass().toString(), images, new
                        UploadListener() {
                            @Override
                            public void onStart() {
                                LogUtils.e("开始上传");
                                if (mUploadPop == null) {
                                    mUploadPop = PopupWindowUtil.getUploadPopup(ImageSelectActivity.this);
                                }

                                if (!mUploadPop.isShowing()) {
                                    mUploadPop.showAtLocation(ImageSelectActivity.this.mBaseRootView, Gravity.CENTER, 0, 0);
                                }
                            }

                            @Override
                            public void onComplete() {
                                LogUtils.e("结束上传");
                                //生成订单
                                orderId = UUID.randomUUID().toString();
                                Order vo = new Order();
                                vo.setId(orderId);
                                vo.setDgid(mSelectGoodsId);
                                vo.setGoodsname(goodsName);
                                // listfile has at least one entry here, because the upload only
                                // starts when it is non-empty.
                                vo.setGoodsimage(listfile.get(0).getImagePath());
                                vo.setSelectImgs(new Gson().toJson(listfile));
                                vo.setNum(1);
                                vo.setPrintItemTotal(listfile.size());
                                vo.setSel(listfile);
                                vo.setPrice(Utils.getFloatFromStr(goodsPrice));
                                // Total is unit price times photo count: if getFloatFromStr gives
                                // 0.5 for 10 photos, the total is 5.0.
                                vo.setTotal(Utils.getFloatFromStr(goodsPrice) * listfile.size
                                        ());
                                vo.setPageNum(listfile.size());
                                vo.setFirstImg(listfile.get(0).getImagePath());
                                vo.setDate(System.currentTimeMillis());
                                vo.setType(1);
                                vo.setUserId(AppContext.getInstance().getUserDetailId());
                                // A save result of 0 counts as failure; the order id is added to
                                // the "orders" preference only after a save that succeeds.
                                if (Order.save(vo) == 0l) {
                                    ToastUtils.toast("加入购物车失败", ImageSelectActivity.this);
                                } else {

                                    String orders = (String) SPUtils.get(ImageSelectActivity
                                            .this, "orders", "");
                                    if (TextUtils.isEmpty(orders)) {
                                        orders = orderId;
                                    } else {
                                        // Ids are joined with commas: "a" becomes "a,b" after a
                                        // second order.
                                        orders += "," + orderId;
                                    }
                                    SPUtils.put(ImageSelectActivity.this, "orders",
                                            orders);

                                }
                                // The event is posted and the activity finishes only while the
                                // upload popup is showing.
                                if (mUploadPop != null && mUploadPop.isShowing()) {
                                    mUploadPop.dismiss();
                                    EventBus.getDefault().post(new MessageEvent(mMark,
                                            bundle));
                                    finish();
                                }

                            }

                            @Override
                            public void onCompleteFail(int result) {
                                LogUtils.e("上传失败");
                                if (mUploadPop != null) {
                                    mUploadPop.dismiss();
                                }
                                ToastUtils.toast("请检查网络，" + result + "上传失败", ImageSelectActivity.this);
                            }

                            @Override
                            public void onOneFinished(int completeSize, int needSize,
                                                      UploadPhoto mTempImg) {

                                // Matches on exact local path and stops at the first match, so a
                                // duplicate path gets only one update.
                                if (mTempImg != null) {
                                    for (PrintImageInfo vo : listfile) {
                                        if (vo.getImagePath().equals(mTempImg.getLocalPath())) {
                                            vo.setUrl(mTempImg.getUrl());
                                            vo.setImgId(mTempImg.getId());
                                            break;
                                        }
                                    }
                                }
                                if (mUploadPop != null) {
                                    PopupWindowUtil.setUploadCout(mUploadPop, "正在上传" +
                                            completeSize + "/" + needSize + "，请稍后...");

                                }
                            }
                        });
            }
        }
    }

    /**
     * On a computation thread, makes an upright copy of every pick whose rotateImg degree is
     * non-zero. Picks with zero rotation get no copy. It then emits "Y" so that the main thread
     * posts the event and finishes.
     */
    private void setImage(final Bundle bundle) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                ArrayList<String> imagePaths = new ArrayList<>();
                for (String imgPath : mSelectedImage) {
                    if (ImageUtil.rotateImg(imgPath) != 0) {
                        imagePaths.add(imgPath);
                    }
                }
                if (imagePaths != null && imagePaths.size() > 0) {
                    for (String imgPath : imagePaths) {
                        initImage(imgPath);
                    }
                }
                // Emitted after the loop whether or not any copy was made.
                e.onNext("Y");


            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String i) throws Exception {
                        if ("Y".equals(i)) {
                            EventBus.getDefault().post(new MessageEvent(mMark, bundle));
                            finish();
                        }

                    }
                });
    }

    /**
     * Returns early when the UploadPhoto row already records a copy. Otherwise it decodes a bitmap
     * bounded by 800x800, rotates it about its centre by the rotateImg degree, saves it with
     * saveImageToGallery and stores the copy path.
     */
    private void initImage(String localPath) {
        List<UploadPhoto> photoList = UploadPhoto.findByPath(localPath);
        if (photoList != null && photoList.size() > 0) {
            UploadPhoto photo = photoList.get(0);
            if (!TextUtils.isEmpty(photo.getLocalPathCopy())) {
                return;
            }
        }
        ImageUtil.getOptions(localPath);
        int degree = ImageUtil.rotateImg(localPath);

        LogUtils.e("degree:" + degree);
        Bitmap bitmap = ImageUtil.getSampleSizeBitmap(localPath, 800f, 800f);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), matrix, true);
        String localPathCopy = ImageUtil.saveImageToGallery(ImageSelectActivity.this
                .getApplicationContext(), bit);
        if (bitmap != null) {
            bitmap.recycle();
        }
        try {
            // Updates the first matching row, or inserts one linking the original path to its
            // copy; failures are only printed.
            List<UploadPhoto> photolist = UploadPhoto.findByPath(localPath);
            if (photolist != null && photolist.size() > 0) {
                UploadPhoto photo = photolist.get(0);
                photo.setLocalPathCopy(localPathCopy);
                UploadPhoto.save(photo);
            } else {
                UploadPhoto uploadPhoto = new UploadPhoto();

                uploadPhoto.setLocalPath(localPath);
                uploadPhoto.setLocalPathCopy(localPathCopy);
                UploadPhoto.save(uploadPhoto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity through a weak reference, so a pending message does not keep a finished
     * activity alive; a message that arrives after collection is dropped.
     */
    public static class MyHandler extends Handler {

        private WeakReference<ImageSelectActivity> reference;

        public MyHandler(ImageSelectActivity context) {
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            ImageSelectActivity context = reference.get();
            if (context != null) {
                if (context.mProgressDialog != null && context.mProgressDialog.isShowing()) {
                    context.mProgressDialog.dismiss();
                }
                // The long-press drag hint only shows when more than one photo is needed.
                if (context.mNeedspic > 1) {
                    SnackbarManager.show(
                            Snackbar.with(context)
                                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(true)
                                    .text("长按后拖动可选择多张图片"));
                }

                //初始化目录
                reference.get().initImageDir();

                // Order matters: initImageDir picks the folder that data2View lists, and the popup
                // is built from the list this scan filled.
                context.data2View();
                context.initListDirPopupWindw();

            }
        }
    }


    /**
     * Grid adapter for one folder. Position 0 holds the "py" camera cell, and every other position
     * holds a file name joined to mDirPath. mSelected keeps positions for the drag processor,
     * while the activity's lists keep lasting picks by path and name.
     */
    public static class ImageSelectAdapter extends RecyclerView.Adapter<ViewHolder> {
        private String mDirPath;
        private HashSet<Integer> mSelected;
        private WeakReference<ImageSelectActivity> reference;
        private List<String> mImgs;


        public ImageSelectAdapter(String mDirPath, ImageSelectActivity context, List<String>
                imgs) {
            this.mDirPath = mDirPath;
            mSelected = new HashSet<>();
            this.reference = new WeakReference<>(context);
            this.mImgs = imgs;
        }

        public HashSet<Integer> getSelection() {
            return mSelected;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(reference.get()).inflate(R.layout
                    .img_grid_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final String item = mImgs.get(position);

            if ("py".equals(item)) {
                holder.takePhoto.setVisibility(View.VISIBLE);
                holder.takePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From Android M on, CAMERA is requested first, and the proxy calls
                        // takePhoto on grant; older versions open the camera at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MPermissions.requestPermissions(reference.get(),
                                    REQUEST_TAKE_PHOTO, android.Manifest.permission.CAMERA);
                        } else {
                            reference.get().takePhoto();
                        }
                    }
                });
            } else {

                holder.takePhoto.setVisibility(View.GONE);
                // The label text is set on every image cell; no_pixel only decides whether it is
                // visible.
                holder.setItemText("像素不足!!!");

                // Thumbnails target a quarter of screen size: 1080x1920 asks for 270x480.
                holder.setImageByUrl(reference.get(), mDirPath + "/" + item,
                        ScreenUtils.getScreenW() / 4,
                        ScreenUtils.getScreenH() / 4);
                LogUtils.e(mDirPath + "/" + item);

                if (reference.get().no_pixel.contains(item)) {
                    holder.itemText.setVisibility(View.VISIBLE);
                } else {

                    holder.itemText.setVisibility(View.INVISIBLE);
                }
                holder.itemImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        reference.get().mDragSelectTouchListener.startDragSelection(position);
                        return false;
                    }
                });

                holder.itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelection(position);
                    }
                });

                holder.itemSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unchecking removes the pick directly. Checking goes through
                        // toggleSelection so the pixel check applies. At the cap the box is forced
                        // back to unchecked.
                        if (reference.get().mSelectedImage.contains(mDirPath + "/" + item)) {
                            reference.get().mSelectedImage.remove(mDirPath + "/" + item);
                            reference.get().no_pixel.remove(item);
                            mSelected.remove(position);
                            notifyItemChanged(position);
                            reference.get().initTitle();
                        } else {
                            if (reference.get().mNeedspic != 0 && reference.get().mSelectedImage
                                    .size() >= reference.get().mNeedspic) {

                                SnackbarManager.show(
                                        Snackbar.with(reference.get())
                                                .text("您选择的照片已达数量上限"));

                                holder.itemSelect.setChecked(false);
                                return;
                            } else {

                                toggleSelection(position);
                            }
                        }
                    }
                });

                // Check state and dark tint come from mSelectedImage, so picks survive adapter
                // rebuilds and folder switches.
                if (reference.get().mSelectedImage.contains(mDirPath + "/" + item)) {
                    holder.itemSelect.setChecked(true);
                    holder.itemImage.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    holder.itemSelect.setChecked(false);
                    holder.itemImage.setColorFilter(null);
                }
            }
        }


        @Override
        public int getItemCount() {
            return mImgs.size();
        }


        /**
         * Flips one pick, refusing additions at the mNeedspic cap, then refreshes the title and
         * the cell. The row's label is hidden on removal, since the name leaves no_pixel.
         */
        public void toggleSelection(int position) {
            ImageSelectActivity context = reference.get();
            if (context == null) return;
            String item = mImgs.get(position);
            if (context.mSelectedImage.contains(mDirPath + "/" + item)) {
                context.mSelectedImage.remove(mDirPath + "/" + item);
                context.no_pixel.remove(item);
                mSelected.remove(position);
            } else {
                if (context.mNeedspic != 0 && context.mSelectedImage.size() >= context
                        .mNeedspic) {
                    SnackbarManager.show(
                            Snackbar.with(context)
                                    .text("您选择的照片已达数量上限"));
                    return;

                } else {
                    // 只读取尺寸，检查像素是否达到标准
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    opts.inSampleSize = 1;

                    // Reads only the image bounds. A file that cannot be decoded leaves outWidth
                    // at -1, so it is flagged.
                    BitmapFactory.decodeFile(mDirPath + "/" + item, opts);

                    // A side fails only when it is below both limits. With mixWidth 1000 and
                    // minHeight 800, a 900-pixel side passes and a 700-pixel side fails.
                    if (opts.outWidth < context.mixWidth && opts.outWidth < context.minHeight
                            || opts.outHeight < context.mixWidth && opts.outHeight < context
                            .minHeight) {

                        if (!context.mShowLowPixel) {
                            context.mShowLowPixel = true;
                            Toast.makeText(context, "像素不足，可能会影响冲印效果", Toast.LENGTH_LONG)
                                    .show();
                        }
                        // no_pixel stores the bare name, while mSelectedImage stores the full
                        // path.
                        context.no_pixel.add(item);
                    }
                    context.mSelectedImage.add(mDirPath + "/" + item);
                    mSelected.add(position);
                }
            }
            context.initTitle();

            notifyItemChanged(position);

        }

        /**
         * Called by the drag processor for an inclusive range; start 1 and end 4 refresh 4 cells.
         * The camera cell is skipped. Deselecting removes picks directly and hides the label of
         * visible cells.
         */
        public void selectRange(int start, int end, boolean isSelected) {
            ImageSelectActivity context = reference.get();
            if (context == null) return;
            for (int i = start; i <= end; i++) {
                if ("py".equals(mImgs.get(i))) {
                    continue;
                }
                if (isSelected) {
                    if (context.mSelectedImage.contains(mDirPath + "/" + mImgs.get(i))) {
                        continue;
                    }
                    // The cap is checked before each toggle: dragging over 10 cells with mNeedspic
                    // 3 and one prior pick adds only the first two unpicked images.
                    if (context.mNeedspic != 0 && reference.get().mSelectedImage.size() < context.mNeedspic) {
                        toggleSelection(i);

                    } else if (context.mNeedspic == 0) {
                        toggleSelection(i);
                    }
                } else {
                    mSelected.remove(i);
                    ViewHolder viewHolder = (ViewHolder) context.mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        viewHolder.itemText.setVisibility(View.GONE);
                    }
                    context.mSelectedImage.remove(mDirPath + "/" + mImgs.get(i));
                    if (context.no_pixel.contains(mImgs.get(i))) {

                        context.no_pixel.remove(mImgs.get(i));
                    }
                }

            }
            context.initTitle();
            notifyItemRangeChanged(start, end - start + 1);
        }

    }


    /**
     * Writes the photo into mImgDir under a millisecond-timestamp name and keeps the path in
     * currentFilePath for request code 1. mImgDir must be set.
     */
    public void takePhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(
                        Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String fileName = System.currentTimeMillis() + ".jpg";
            currentFilePath = new File(mImgDir, fileName);
            LogUtils.e("相机路径：" + currentFilePath.getAbsolutePath());
            Uri imageUri = Uri.fromFile(
                    new File(mImgDir, fileName));
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, 1);
        } else {
            ToastUtils.toast("您使用的手机没有SD卡！", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initScreen(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                data.getData();
            }
            if (currentFilePath != null && resultCode == RESULT_OK) {
                addSelectOne(currentFilePath.getAbsolutePath());
            }
            initTitle();
            getImages();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true at the first picked path missing on disk, and false for an empty list.
     */
    private boolean isDelete() {
        boolean flag = false;
        for (int i = 0; i < mSelectedImage.size(); i++) {
            File file = new File(mSelectedImage.get(i));
            if (!file.exists()) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
