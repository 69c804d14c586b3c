/*
 * A multi-select image picker: it queries the device media store for JPEG and PNG images and shows
 * them newest first in a four-column grid. The full scan runs on a worker thread once storage
 * permission is granted. It fills both the grid list and the album list that the folder popup
 * shows. Picking a folder runs the query again, limited to that folder, and replaces the grid
 * contents. The adapter keeps the selection and its limit and calls back to update the title count
 * or show a toast. Submitting returns the selection map under "filelist" with RESULT_OK.
 */
package com.ixvetro.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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

import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener;
import com.ixvetro.app.adapter.GridDividerItemDecoration;
import com.ixvetro.app.adapter.ImageListAdapter;
import com.ixvetro.app.bean.Album;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.ListImageDirPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseActivity implements ImageListAdapter.ShowNumCallBack, ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * Only requestOneManifest checks this list; requestManifest asks for storage alone.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Both permission requests use this code, so onRequestPermissionsResult handles them the same
     * way whichever method asked.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    //更多图片选择
    private int needNum;

    @BindView(R.id.imageList)
    RecyclerView imgListView;
    private ImageListAdapter adapter;
    private List<MediaBean> mediaBeen;
    private DragSelectTouchListener dragSelectTouchListener;
    @BindView(R.id.submit_data)
    TextView submitData;

    @BindView(R.id.title)
    TextView titleTxt;
    @BindView(R.id.rightButton)
    TextView rightButton;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    /**
     * Created before initListDirPopupWindw runs, so the popup is given this list; the full scan
     * later adds its albums to it.
     */
    private List<Album> allAlbum;
    /**
     * The popup's height is 90% of this value, so a 1920-pixel screen gives a 1728-pixel popup.
     */
    private int screenHeight;
    private ListImageDirPopupWindow mListImageDirPopupWindow;

    @Override
    protected void init() {

        screenHeight = ScreenUtils.getScreenHeight(ImageListActivity.this);
        // needPic defaults to 0 when absent. The adapter gets it as the selection limit, and the
        // title shows it with a selected count that starts at zero.
        needNum = getIntent().getIntExtra("needPic", 0);
        titleTxt.setText("需选择" + needNum + "(已选择0)张");
        allAlbum = new ArrayList<>();
        // Must come after screenHeight and allAlbum are set, since the popup is sized from one and
        // lists the other.
        initListDirPopupWindw();
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImageFolderList();
            }
        });

        mediaBeen = new ArrayList<>();
        // The adapter holds this same list instance. Background loads collect rows, then fill it
        // in place and refresh the grid on the UI thread.
        adapter = new ImageListAdapter(mediaBeen);

        // Four columns, separated by a white GridDividerItemDecoration of width 2.
        imgListView.setLayoutManager(new GridLayoutManager(this, 4));
        imgListView.addItemDecoration(new GridDividerItemDecoration(2, getResources().getColor(R.color.white)));
        imgListView.setItemAnimator(new DefaultItemAnimator());
        imgListView.setAdapter(adapter);

        adapter.setNeedNum(needNum);
        adapter.setShowNumCallBack(this);

        // Loading starts only here, after the adapter is attached, so results land in the list the
        // grid is already bound to.
        requestManifest();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_image_list;
    }

    @OnClick({R.id.submit_data})
    public void viewOnClick(View view) {

        switch (view.getId()) {
            case R.id.submit_data:

                // An empty selection keeps the picker open and only shows a toast; otherwise the
                // adapter's selection map itself becomes the result extra.
                if (adapter.getSelectMap().size() > 0) {

                    Intent intent = new Intent();
                    intent.putExtra("filelist", adapter.getSelectMap());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    ToastUtils.showSafeToast(ImageListActivity.this, "您没有选择图片！");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取全部图片及其文件夹
     */
    private void getAllPhotoInfo() {

        // The cursor scan runs off the UI thread. Rows are collected into local lists and copied
        // into mediaBeen and allAlbum in a single UI-thread step afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final List<MediaBean> allPhotos = new ArrayList<>();
                final List<Album> albums = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                //只查询jpeg和png的图片
                String[] stringArray = new String[4];
                stringArray[0] = MediaStore.Images.Media._ID;
                stringArray[1] = MediaStore.Images.Media.DATA;
                stringArray[2] = MediaStore.Images.Media.SIZE;
                stringArray[3] = MediaStore.Images.Media.DISPLAY_NAME;

                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                // Last-modified time, newest first, decides the grid order.
                String sort = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                Cursor mCursor = getContentResolver().query(mImageUri, stringArray, selection, new String[]{"image/jpeg", "image/png"}, sort);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {

                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // SIZE is in bytes, and integer division gives whole kilobytes rounded
                        // down: 2,048,000 bytes becomes 2000, and a file under 1024 bytes becomes
                        // 0.
                        int fileSize = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        allPhotos.add(new MediaBean(path, fileSize, name));
                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();

                        /**
                         * 在列表中查询是否保存有当前父路径
                         * 如果没有直接保存
                         */
                        String parentPath = parentFile.getAbsolutePath();
                        boolean flag = false;

                        // Linear search of the albums by exact directory path. A match gets its
                        // own new MediaBean, separate from the one added to allPhotos.
                        for (int index = 0; index < albums.size(); index++) {
                            if (albums.get(index).getDirpath().equals(parentPath)) {
                                albums.get(index).add(new MediaBean(path, fileSize, name));
                                flag = true;
                            }

                        }
                        if (!flag) {
                            ArrayList<MediaBean> mList = new ArrayList<>();
                            mList.add(new MediaBean(path, fileSize, name));
                            // The album's display name is the last path segment, so
                            // "/storage/emulated/0/DCIM/Camera" gives "Camera".
                            String[] array = parentPath.split("/");
                            String last = array[array.length - 1];
                            Album album = new Album(mList, parentPath, last);

                            albums.add(album);
                        }
                    }
                    Log.e("图片数量：", allPhotos.size() + "");
                    mCursor.close();
                }

                // Setting the adapter again makes the grid rebind to the list that was just
                // filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mediaBeen.addAll(allPhotos);
                        allAlbum.addAll(albums);
                        imgListView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }


    /**
     * 根据文件夹获取图片
     *
     * @param folder
     */
    private void getPhotosFromFile(final String folder) {

        new Thread() {
            @Override
            public void run() {

                // Folder mode replaces the grid contents instead of appending to them: the folder's photos are
                // collected here, and the grid's list is replaced with them on the UI thread.
                final List<MediaBean> folderPhotos = new ArrayList<>();

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] stringArray = new String[4];
                stringArray[0] = MediaStore.Images.Media._ID;
                stringArray[1] = MediaStore.Images.Media.DATA;
                stringArray[2] = MediaStore.Images.Media.SIZE;
                stringArray[3] = MediaStore.Images.Media.DISPLAY_NAME;

                // Matches only files directly inside the folder, excluding subfolders, and only
                // JPEG and PNG images.
                String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ? and ("
                        + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?)";
                // For folder "/sdcard/DCIM", "/sdcard/DCIM/a.jpg" matches the first pattern but
                // not the second, so it is kept. "/sdcard/DCIM/x/b.jpg" matches both patterns and
                // is left out.
                String[] selectionArgs = new String[]{folder + "/%", folder + "/%/%", "image/jpeg", "image/png"};
                String sort = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
                Cursor mCursor = getContentResolver().query(mImageUri, stringArray, selection, selectionArgs, sort);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {

                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        int fileSize = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        folderPhotos.add(new MediaBean(path, fileSize, name));
                    }

                    mCursor.close();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mediaBeen is changed in place and never reassigned, so the adapter keeps
                        // seeing the same list; notifyDataSetChanged then redraws every cell.
                        mediaBeen.clear();
                        mediaBeen.addAll(folderPhotos);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Checks camera and storage together and requests only those not yet granted, in one call.
     * When both are already granted, the scan starts at once.
     */
    public void requestOneManifest() {

        //检查权限
        mPermissionList.clear();
        for (int index = 0; index < permissions.length; index++) {
            if (ContextCompat.checkSelfPermission(ImageListActivity.this, permissions[index])
                    != PackageManager.PERMISSION_GRANTED) {
                //申请没有权限的权限
                mPermissionList.add(permissions[index]);
            }
        }

        if (mPermissionList.isEmpty()) {

            getAllPhotoInfo();
        } else { //请求权限方法
            // This local array hides the field of the same name and holds only the missing
            // permissions.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(ImageListActivity.this, permissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }
    }

    public void requestManifest() {

        // Below API 23 permissions are granted at install time, so the scan starts at once. From
        // API 23 up, storage access is checked at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
            } else {

                getAllPhotoInfo();
            }
        } else {

            getAllPhotoInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA:

                // The scan starts when the first requested permission was granted. An empty result
                // array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getAllPhotoInfo();
                } else {

                    ToastUtils.showSafeToast(ImageListActivity.this, "权限已拒绝");
                }

                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onShow() {
        // The adapter calls this after the selection changes; the count shown is the size of its
        // selection map.
        titleTxt.setText("需选择" + needNum + "(已选择" + adapter.getSelectMap().size() + ")张");
    }

    @Override
    public void onShowToast(String message) {
        ToastUtils.showSafeToast(ImageListActivity.this, message);
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {

        // Keeps the popup from being given null if allAlbum has not been created yet.
        if (allAlbum == null) {
            allAlbum = new ArrayList<>();
        }

        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.9), allAlbum, LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.img_file_list, null));

        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        // 恢复背景亮度
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        // Undoes the 0.3 dimming set in showImageFolderList, however the popup is
                        // closed.
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });

        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(ImageListActivity.this);
    }

    /**
     * 显示图片文件夹列表
     */
    private void showImageFolderList() {

        if (mListImageDirPopupWindow != null) {

            mListImageDirPopupWindow.showAsDropDown(titleLayout);
            mListImageDirPopupWindow.setFocusable(true);
        }

        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 30% alpha behind the popup; the dismiss listener set in
        // initListDirPopupWindw brings it back to full.
        lp.alpha = .3f;
        getWindow().setAttributes(lp);
    }

    /**
     * 选择图片文件夹
     *
     * @param album
     */
    @Override
    public void selected(Album album) {

        // 根据图片文件夹获取文件夹下图片
        getPhotosFromFile(album.getDirpath());

        // 隐藏图片文件夹
        if (mListImageDirPopupWindow != null && mListImageDirPopupWindow.isShowing()) {

            // The folder query runs on its own thread, so the popup closes at once while that
            // folder's photos load in the background.
            mListImageDirPopupWindow.dismiss();
        }
    }
}
