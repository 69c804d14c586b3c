/*
 * Lets the user pick local JPEG and PNG photos from a four-column grid. Depending on the integer
 * mode passed in the launching intent, it then uploads and returns them, adds them to the cart, or
 * opens a crop or print-edit screen. init reads the extras for the mode, builds the adapter and
 * folder popup, then checks storage permission; only once that is held does a background
 * MediaStore scan fill both the grid list and the album list that the popup shares. Picking a
 * folder in the popup rescans just that folder into the same grid list. The adapter reports
 * selection counts through showPicNum, which drives the title, and the submit button hands the
 * adapter's selection to the upload or crop path for the current mode.
 */
package com.ixvetro.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.adapter.GridDividerItemDecoration;
import com.ixvetro.app.adapter.ImageSelectedListAdapter;
import com.ixvetro.app.bean.Album;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.HeadModel;
import com.ixvetro.app.client.model.PrintAllModel;
import com.ixvetro.app.client.model.PrintModel;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.upload.UploadListener;
import com.ixvetro.app.upload.UploadUtils;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.ListImageDirPopupWindow;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageSelectListActivity extends BaseActivity implements ImageSelectedListAdapter.ShowPicNumCallBack, ListImageDirPopupWindow.OnImageDirSelected {
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.imageList)
    RecyclerView imgListView;
    @BindView(R.id.submit_data)
    TextView submitData;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.rightButton)
    TextView rightButton;

    /**
     * 选择模式：0为加入购物车，1为上传图片并返回，2为裁剪图片，3为上传打印图片并返回，4为上传评论图片，5为上传打印图片后进入编辑页
     */
    private int type;
    private ImageSelectedListAdapter adapter;
    /**
     * Backing list of the grid. The adapter is built on this same instance, so scans change it in
     * place and then refresh the view instead of replacing it.
     */
    private List<MediaBean> mediaBeen;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Albums keyed by parent directory, filled by the full scan on a worker thread. The popup is
     * given this same list instance when init creates it.
     */
    private List<Album> allAlbum;
    /**
     * Cap on selectable images for modes 1, 2 and 4. Zero or less, which is the default when the
     * extra is absent, means no cap; init turns that into Integer.MAX_VALUE for the adapter.
     */
    private int needPic;
    //记录已经选择的文件数量
    private int selectedPic;
    /**
     * Generation counter for photo scans. Each scan takes ++loadId as its id, and its UI-thread
     * step applies results only if no later scan has started since, so a slow full scan cannot
     * overwrite a folder chosen in the meantime.
     */
    private int loadId;
    /**
     * Product id read in modes 0, 3 and 5; mode 0 sends it as the cart request's dgid.
     */
    private long goodsid;
    /**
     * Width thresholds read in modes 3 and 5 and passed to the adapter; they stay 0 in every other
     * mode.
     */
    private int normalWidth;
    private int minWidth;
    private String name;
    private String price;
    /**
     * Images uploaded so far across all retry rounds in modes 3 and 5. A retry uploads only the
     * failed images, so this list is what carries the earlier successes into the final result.
     */
    private List<MediaBean> allCompletedList = new ArrayList<>();

    private int screenHeight;
    /**
     * Request code used both when asking for storage permission and to recognise the answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    /**
     * Reads only the extras the chosen mode uses, then sets up the grid and popup, and starts the
     * permission check last so the adapter is attached before any scan result arrives.
     * screenHeight must be set before initListDirPopupWindw, because the popup height is derived
     * from it.
     */
    @Override
    protected void init() {
        allAlbum = new ArrayList<>();

        screenHeight = ScreenUtils.getScreenHeight(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            goodsid = getIntent().getLongExtra("goodsid", 0);
        } else if (type == 1) {
            needPic = getIntent().getIntExtra("needPic", 0);
        } else if (type == 2) {
            needPic = getIntent().getIntExtra("needPic", 0);
        }else if (type==3){
            goodsid = getIntent().getLongExtra("goodsid", 0);
            normalWidth=getIntent().getIntExtra("normalWidth", 0);
            minWidth=getIntent().getIntExtra("minWidth", 0);
        }else if (type== 4){
            needPic = getIntent().getIntExtra("needPic", 0);
        } else if (type == 5) {
            goodsid = getIntent().getLongExtra("goodsid", 0);
            name = getIntent().getStringExtra("goodsname");
            price = getIntent().getStringExtra("price");
            normalWidth = getIntent().getIntExtra("normalWidth", 0);
            minWidth = getIntent().getIntExtra("minWidth", 0);
        }
        showTitle();
        mediaBeen = new ArrayList<>();
        adapter = new ImageSelectedListAdapter(mediaBeen);
        // Example: needPic 3 lets the adapter stop at three picks, while needPic 0 becomes
        // Integer.MAX_VALUE, which is effectively unlimited.
        if (needPic > 0) {//我们将需要的图片数量传递进去
            adapter.setNeedPic(needPic);
        } else {
            adapter.setNeedPic(Integer.MAX_VALUE);
        }
        // Only the two print modes pass width limits to the adapter.
        if (type==5||type==3){
            adapter.setMinWidth(minWidth);
            adapter.setNormarlWidth(normalWidth);
        }
        // Registers this activity as the receiver of showPicNum calls, which update selectedPic
        // and the title.
        adapter.setShowPicNumCallBack(this);
        imgListView.setLayoutManager(new GridLayoutManager(this, 4));
        // Four columns with a 10-unit white divider between cells.
        imgListView.addItemDecoration(new GridDividerItemDecoration(10, getResources().getColor(R.color.white)));
        imgListView.setItemAnimator(new DefaultItemAnimator());
        imgListView.setAdapter(adapter);
        initListDirPopupWindw();
        // The title bar's right button opens the folder popup.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageFolderList();
            }
        });
        requestManifest();
    }

    /**
     * Rebuilds the title from type, needPic and selectedPic. In mode 1 with needPic 5 and two
     * images picked, it shows 3 still needed and 2 selected; with no cap it shows just the
     * selected count. Mode 2 leaves the layout's title untouched.
     */
    private void showTitle() {
        if (type == 0) {
            if (selectedPic > 0) {
                titleText.setText("已选择（" + selectedPic + "）");
            } else {
                titleText.setText("请选择照片");
            }
        } else if (type == 1) {
            if (needPic <= 0) {
                titleText.setText(selectedPic > 0 ? "已选择" + selectedPic + "张" : "选择照片");
            } else if (selectedPic > 0) {
                titleText.setText("还需选择" + (needPic - selectedPic) + "(已选择" + selectedPic + ")");
            } else {
                titleText.setText("需选择" + needPic + "张照片");
            }
        } else if (type == 2) {

        }
        else if (type ==3){
            if (selectedPic>0){
                titleText.setText("已选择" +selectedPic+"张");
            }else {
                titleText.setText("选择照片");
            }
        }
        else if (type == 4) {
            if (selectedPic > 0) {
                titleText.setText("已选择" + selectedPic + "张");
            } else {
                titleText.setText("选择照片");
            }
        } else if (type == 5) {
            if (selectedPic > 0) {
                titleText.setText("已选择" + selectedPic + "张");
            } else {
                titleText.setText("选择照片");
            }
        }
    }

    /**
     * Sends the adapter's current selection down the path for the mode. Modes 0, 3 and 5 share
     * uploadPrintFiles and only split once the upload completes; mode 1 uses uploadFiles and mode
     * 4 uses uploadCommentsFiles.
     */
    @OnClick(R.id.submit_data)
    public void viewOnClick(View v) {
        if (v.getId() == R.id.submit_data) {
            if (type == 1) {
                uploadFiles(adapter.getSelectMap());
            } else if (type == 0) {
                uploadPrintFiles(adapter.getSelectMap());
            }
            else if (type ==2){
                // Crop mode uses only the first selected image and does nothing when none is
                // selected. The activity closes after launching the crop screen, so pressing back
                // does not return here.
                List<MediaBean> selectMap=adapter.getSelectMap();
                if (selectMap!=null&&selectMap.size()>0){
                    Intent intent=new Intent(ImageSelectListActivity.this,ImageCropActivity.class);
                    intent.putExtra("path",selectMap.get(0).getPath());
                    startActivity(intent);
                    finish();
                }
            }
            else if (type==3){
                uploadPrintFiles(adapter.getSelectMap());
            }
            else if (type == 4) {
                uploadCommentsFiles(adapter.getSelectMap());
            } else if (type == 5) {
                uploadPrintFiles(adapter.getSelectMap());
            }
        }
    }

    /**
     * Scans every JPEG and PNG on external storage, newest modified first, on a background thread.
     * It fills allAlbum for the folder popup, then on the UI thread fills mediaBeen for the grid
     * and re-attaches the adapter so the grid shows the filled list.
     */
    private void getAllPhotoInfo() {
        // Claims a new scan id; see loadId.
        final int id = ++loadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final List<MediaBean> found = new ArrayList<>();
                ContentResolver resolver = getContentResolver();
                String[] project = {MediaStore.Images.Media._ID
                        , MediaStore.Images.Media.DATA
                        , MediaStore.Images.Media.SIZE
                        , MediaStore.Images.Media.WIDTH
                        , MediaStore.Images.Media.HEIGHT
                        , MediaStore.Images.Media.DISPLAY_NAME};

                // 只查询jpeg和png的图片
                Cursor cursor = resolver.query(mImageUri, project
                        , MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?"
                        , new String[]{"image/jpeg", "image/png"}
                        , MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // A null cursor skips straight to the UI step, which leaves the grid list
                // unchanged.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // 获取图片的路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Size is stored in whole kilobytes by integer division, so 1500 bytes
                        // becomes 1 and anything under 1024 bytes becomes 0.
                        int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        String titleName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        found.add(new MediaBean(path, size, titleName, width, height));
                        // 获取该图片的父路径名
                        File file = new File(path);
                        // Groups the image under its parent folder; for a path ending in
                        // DCIM/Camera/a.jpg, the folder is the path up to and including Camera.
                        String dirPath = file.getParentFile().getAbsolutePath();
                        boolean canAdd = false;
                        // Linear search over the existing albums, so the cost grows with the
                        // number of folders. A matching album gets a separate MediaBean built
                        // without width and height.
                        for (int i = 0; i < allAlbum.size(); i++) {
                            if (allAlbum.get(i).getDirpath().equals(dirPath)) {
                                allAlbum.get(i).add(new MediaBean(path, size, titleName));
                                canAdd = true;
                            }
                        }
                        // The first image seen in a folder starts a new album named after the last
                        // path segment, for example Camera for the folder above.
                        if (!canAdd) {
                            ArrayList<MediaBean> list = new ArrayList<>();
                            list.add(new MediaBean(path, size, titleName));
                            String[] p = dirPath.split("/");
                            allAlbum.add(new Album(list, dirPath, p[p.length - 1]));
                        }
                    }
                    Log.e("图片数量：", found.size() + "");
                    cursor.close();
                }
                // 扫描完成后刷新列表
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results are added only if this is still the newest scan. Unlike
                        // getPhotosFromFile, the list is appended to rather than cleared first.
                        if (id == loadId) {
                            mediaBeen.addAll(found);
                        }
                        // Setting the adapter again rebinds the grid to the filled list in place
                        // of a notify call. This runs even when the scan is stale.
                        imgListView.setAdapter(adapter);
                    }
                });

            }
        }).start();
    }

    //查询指定文件夹下的图片
    private void getPhotosFromFile(final String dirpath) {
        // Takes a new scan id, so any earlier scan still running has its results ignored when it
        // finishes.
        final int id = ++loadId;
        new Thread() {
            @Override
            public void run() {
                final List<MediaBean> found = new ArrayList<>();
                String[] project = {MediaStore.Images.Media._ID
                        , MediaStore.Images.Media.DATA
                        , MediaStore.Images.Media.SIZE
                        , MediaStore.Images.Media.WIDTH
                        , MediaStore.Images.Media.HEIGHT
                        , MediaStore.Images.Media.DISPLAY_NAME};
                // The LIKE pattern also matches files in subfolders and any path that merely
                // contains dirpath, so each row is checked again below.
                Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        project, MediaStore.Images.Media.DATA + " like ?",
                        new String[]{"%" + dirpath + "%"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                if (mCursor != null) {
                    while (mCursor.moveToNext()) {

                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // Keeps only images that sit directly in dirpath. With dirpath /x/DCIM,
                        // the row /x/DCIM/Camera/a.jpg has parent /x/DCIM/Camera and is skipped.
                        if (!dirpath.equals(new File(path).getParentFile().getAbsolutePath())) {
                            continue;
                        }
                        int size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                        String titleName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        found.add(new MediaBean(path, size, titleName, width, height));

                    }
                    mCursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the grid contents only if no newer scan has started. The list
                        // is cleared first because the folder view shows that folder alone.
                        if (id == loadId) {
                            if (mediaBeen != null && mediaBeen.size() > 0) {
                                mediaBeen.clear();
                            }
                            mediaBeen.addAll(found);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * On API 23 and above, the scan starts at once only when write-storage permission is already
     * held; otherwise the app asks for it, and the scan waits for onRequestPermissionsResult.
     * Older versions grant permissions at install, so the scan starts at once.
     */
    public void requestManifest() {
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否已经给我们授予了权限
            int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //用户未允许我们读写存储，开始请求
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
            } else {
                getAllPhotoInfo();
            }
        } else {
            getAllPhotoInfo();
        }
    }

    /**
     * Only the first grant result is checked, matching the single permission requested. On denial
     * a toast is shown and no scan runs, so the grid and the folder list stay empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getAllPhotoInfo();
            } else {
                ToastUtils.showSafeToast(this, "权限已拒绝");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uploads the given images through the print path of UploadUtils and then branches on type:
     * mode 0 adds the uploaded images to the cart, mode 3 returns them as the list result, and
     * mode 5 opens the print editor. For modes 3 and 5, failures raise a dialog. Its retry button
     * calls this method again with only the failed images, so successes build up in
     * allCompletedList across rounds; its other button finishes with whatever has succeeded.
     */
    private void uploadPrintFiles(final ArrayList<MediaBean> filelist) {
        if (filelist != null && filelist.size() > 0) {
            showLoading("正在上传图片，请稍等...");
            UploadUtils.getInstance().addPrintImageFileList(filelist, this, new UploadListener() {
                @Override
                public void onComplete(int successCount, int failCount, final List<MediaBean> completedList, final ArrayList<MediaBean> failList) {
                    dismissLoading();
                    // Mode 0 does not look at failures and sends only the completed images to the
                    // cart.
                    if (type == 0) {
                        addShopCart(completedList);
                    } else if (type == 3) {
                        if (failList != null && failList.size() > 0) {
                            // This round's successes are saved before the dialog opens, so they
                            // survive a retry round.
                            allCompletedList.addAll(completedList);
                            // 有上传失败的图片，提示是否重新上传
                            new AlertDialog.Builder(ImageSelectListActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setMessage("上传成功的图片有" + successCount + "张;上传失败的图片有" + failCount + "张，是否需要重新上传")
                                    .setNegativeButton("重新上传", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Retries with just the failures. For example, if 5
                                            // are picked and 3 succeed, the retry uploads 2 and
                                            // shows progress out of 2.
                                            uploadPrintFiles(failList);
                                        }
                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the flow with every image uploaded so far, including
                                    // those from earlier rounds.
                                    dialog.cancel();
                                    if (adapter != null) {
                                        Intent data = new Intent();
                                        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                                        list.addAll(allCompletedList);
                                        data.putExtra("list", list);
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                }
                            }).create().show();
                        } else {
                            // Everything in this round succeeded: add it and return the full
                            // accumulated list.
                            allCompletedList.addAll(completedList);
                            if (adapter != null) {
                                Intent data = new Intent();
                                ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                                list.addAll(allCompletedList);
                                data.putExtra("list", list);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    } else if (type == 5) {
                        // Mode 5 saves this round's successes up front, before either branch runs.
                        allCompletedList.addAll(completedList);

                        if (failList != null && failList.size() > 0) {
                            new AlertDialog.Builder(ImageSelectListActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setMessage("上传成功的图片有" + successCount + "张;上传失败的图片有" + failCount + "张，是否需要重新上传")
                                    .setNegativeButton("重新上传", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            uploadPrintFiles(failList);
                                        }
                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (adapter != null) {
                                        // 完成添加 去编辑页
                                        Intent data = new Intent();
                                        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                                        list.addAll(allCompletedList);

                                        // Forwards the extras this activity was launched with to
                                        // the editor, adding the uploaded images under the key
                                        // list.
                                        Bundle bundle = getIntent().getExtras();
                                        bundle.putSerializable("list", list);
                                        data.putExtras(bundle);
                                        data.setClass(ImageSelectListActivity.this, ImagePrintEditActivity.class);
                                        startActivity(data);
                                        finish();
                                    }
                                }
                            }).create().show();
                        } else {
                            if (adapter != null) {
                                // 完成添加 去编辑页
                                Intent data = new Intent();
                                ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                                list.addAll(allCompletedList);

                                Bundle bundle = getIntent().getExtras();
                                bundle.putSerializable("list", list);
                                data.putExtras(bundle);
                                data.setClass(ImageSelectListActivity.this, ImagePrintEditActivity.class);
                                startActivity(data);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onOneFinished(int finishedIndex, int otherCount, MediaBean media) {
                    // Progress counts finished images against this call's own list, so a retry
                    // round counts against the failed images only.
                    progressDialog.setMessage("正在上传(" + finishedIndex + "/" + filelist.size() + ")");
                }
            });

        } else {
            ToastUtils.showSafeToast(this, "您没有选择任何图片！");
        }
    }

    //图片上传的逻辑相应
    private void uploadFiles(final ArrayList<MediaBean> filelist) {
        // Mode 1: uploads through the plain image path and returns the uploaded images under list.
        // The fail count is not used, and the result holds only the completed images.
        if (filelist != null && filelist.size() > 0) {
            showLoading("正在上传图片，请稍等...");
            UploadUtils.getInstance().addImageFileList(filelist, this, new UploadListener() {
                @Override
                public void onComplete(int successCount, int failCount, List<MediaBean> completedList, ArrayList<MediaBean> failList) {
                    dismissLoading();
                    if (adapter != null) {
                        Intent data = new Intent();
                        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                        list.addAll(completedList);
                        data.putExtra("list", list);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void onOneFinished(int finishedIndex, int otherCount, MediaBean media) {
                }
            });

        } else {
            ToastUtils.showSafeToast(this, "您没有选择任何图片");
        }
    }


    //评论图片上传的逻辑相应
    private void uploadCommentsFiles(final ArrayList<MediaBean> filelist) {
        // Mode 4: works like uploadFiles but goes through the comment image path; only completed
        // images are returned.
        if (filelist != null && filelist.size() > 0) {
            showLoading("正在上传图片，请稍等...");
            UploadUtils.getInstance().addCommentImageFileList(filelist, this, new UploadListener() {

                @Override
                public void onComplete(int successCount, int failCount, List<MediaBean> completedList, ArrayList<MediaBean> failList) {
                    dismissLoading();

                    if (adapter != null) {
                        Intent data = new Intent();
                        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
                        list.addAll(completedList);
                        data.putExtra("list", list);
                        setResult(RESULT_OK, data);
                        finish();


                    }
                }

                @Override
                public void onOneFinished(int finishedIndex, int otherCount, MediaBean media) {
                }
            });

        } else {
            ToastUtils.showSafeToast(this, "您没有选择任何图片");
        }
    }

    /**
     * Turns the uploaded images into one cart request for goodsid. Each image becomes an entry
     * with quantity 1, and total is their sum, so three images give three entries and a total of
     * 3. The request is sent as a Gson JSON string. On success it posts MessageEvent(3) and
     * closes; an error is only logged, and the activity stays open. An empty or null list sends
     * nothing.
     */
    private void addShopCart(List<MediaBean> list) {
        if (list != null && list.size() > 0) {
            PrintAllModel printAll = new PrintAllModel();
            PrintModel print = new PrintModel();
            List<PrintModel.PrintEntity> sel = new ArrayList<>();
            int total = 0;
            for (MediaBean media : list) {
                PrintModel.PrintEntity entity = new PrintModel.PrintEntity();
                entity.setImgId(media.getId());
                entity.setNum(1);
                sel.add(entity);
                total += entity.getNum();
            }
            print.setSel(sel);
            print.setTotal(total);
            Gson gson = new Gson();

            printAll.setDgid(goodsid);
            printAll.setDetail(print);
            String allStr = gson.toJson(printAll, PrintAllModel.class);
            Log.e("allStr", allStr);
            CNiaoApplication.getInstance().getUser_2();
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().addPrintShopCart(allStr, 2))
                    .subscribe(new Observer<ResultModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResultModel resultModel) {
                            Log.e("print", resultModel.getResult());
                            EventBus.getDefault().post(new MessageEvent(3));
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("print", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Uploads one image with the current user's id and returns the image address from the response
     * under headUrl, then finishes. updateHead returns its result directly, so the work runs on a
     * worker thread, and the activity finishes from that thread.
     */
    public void updateHeadImg(final MediaBean media) {
        new Thread() {
            @Override
            public void run() {
                String userlogo = CNiaoApplication.getInstance().getUser_2().getId() + "";
                HeadModel headimg = UploadClent.updateHead(userlogo, media.getPath());
                Intent intent = new Intent();
                intent.putExtra("headUrl", headimg.getImage());
                setResult(RESULT_OK, intent);
                finish();
            }
        }.start();

    }


    /**
     * Receives the adapter's selection count and refreshes the title in every mode except 2, which
     * ignores the count.
     */
    @Override
    public void showPicNum(int selectnum) {
        if (type == 0 || type == 1) {
            selectedPic = selectnum;
            showTitle();
        }else if (type==3){
            selectedPic = selectnum;
            showTitle();
        }
        else if (type == 4) {
            selectedPic = selectnum;
            showTitle();
        } else if (type == 5) {
            selectedPic = selectnum;
            showTitle();
        }
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Builds the popup once, over the same allAlbum list that the full scan fills. Its height
        // is 90 percent of the screen, for example 1800 px on a 2000 px screen.
        if (allAlbum == null) {
            allAlbum = new ArrayList<>();
        }
        double popuHeight = 0.9 * (double) screenHeight;
        List<Album> allAlbum1 = allAlbum;
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.img_file_list, null);
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (popuHeight), allAlbum1, layout);
        // Dismissing the popup undoes the dimming set in showImageFolderList by restoring the
        // window alpha to 1.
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

    /**
     * 显示文件夹列表的PopupWindow
     */
    private void showImageFolderList() {
        // Shows the popup just below the title bar.
        if (mListImageDirPopupWindow != null) {
            mListImageDirPopupWindow
                    .showAsDropDown(titleLayout);
            mListImageDirPopupWindow.setFocusable(true);
        }
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 30 percent opacity while the popup is open; the popup's dismiss
        // listener restores it.
        lp.alpha = .3f;
        getWindow().setAttributes(lp);
    }

    /**
     * Called when a folder is picked in the popup. It starts a scan of that folder, whose newer id
     * makes any unfinished full scan discard its results, and then closes the popup.
     */
    @Override
    public void selected(Album album) {
        getPhotosFromFile(album.getDirpath());
        if (mListImageDirPopupWindow != null) {
            if (mListImageDirPopupWindow.isShowing()) {
                mListImageDirPopupWindow.dismiss();
            }
        }
    }

    /**
     * Layout resource for this screen.
     */
    @Override
    protected int getContentResourseId() {
        return R.layout.activity_image_list;
    }
}
