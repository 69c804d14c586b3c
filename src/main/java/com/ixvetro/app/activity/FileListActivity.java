/*
 * Lists documents and images from shared external storage whose MIME type is in MIME_MapTable, and
 * lets the user pick one to upload. init wires fileList to the RecyclerView through
 * FileListAdapter, then requestManifest checks the write-storage permission. getAllFileList runs
 * either directly or from onRequestPermissionsResult once permission is granted. Its MediaStore
 * query runs on a worker thread and hands the rows to the UI thread, which appends them to
 * fileList. Tapping a row uploads that file's path with the two ids from the launching Intent,
 * puts the returned userData in the result Intent and closes the screen.
 */
package com.ixvetro.app.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.adapter.FileListAdapter;
import com.ixvetro.app.adapter.GridDividerItemDecoration;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.client.model.FileBean;
import com.ixvetro.app.client.model.UploadFileModel;
import com.ixvetro.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {
    /**
     * Request code used by both permission requests; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    @BindView(R.id.imageList)
    RecyclerView imgListView;
    @BindView(R.id.title)
    TextView titleTxt;
    private List<FileBean> fileList;
    private FileListAdapter mAdapter;
    /**
     * Both ids are read from the launching Intent in init and only forwarded to
     * UploadClent.uploadFile; getStringExtra leaves them null when the extras are absent.
     */
    private String orderDetailId,overviewid;
    //MIME_TYPEs
    static final String[][] MIME_MapTable = { //{后缀名，MIME类型}
            {".ai", "application/postscript"},
            {".jpe", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".rar", "application/rar"},
            {".zip", "application/zip"}};
    @Override
    protected void init() {
        orderDetailId=getIntent().getStringExtra("orderDetailId");
        overviewid=getIntent().getStringExtra("overviewid");
        fileList= new ArrayList<>();
        // The adapter wraps fileList itself, so later appends to fileList reach the screen;
        // fileList must not be reassigned after this.
        mAdapter=new FileListAdapter(fileList);
        imgListView.setLayoutManager(new LinearLayoutManager(this));
        imgListView.addItemDecoration(new GridDividerItemDecoration(2,getResources().getColor(R.color.gray_bg)));
        imgListView.setItemAnimator(new DefaultItemAnimator());
        imgListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index the adapter data, which is the same list as fileList.
                FileBean file=mAdapter.getData().get(position);
                uploadFile(file);
            }
        });
        // The permission check comes last so the adapter is attached before any rows can arrive.
        requestManifest();

    }
    private void uploadFile(FileBean fileBean){
        // The upload blocks, so it runs on a plain thread; -1 is RESULT_OK, and the caller
        // receives userData from the upload's response.
        new Thread() {
            @Override
            public void run() {
                CNiaoApplication.getInstance().getUser_2();
                UploadFileModel uploadFileModel= UploadClent.uploadFile(fileBean.getPath(),orderDetailId,overviewid);
                Intent intent=new Intent();
                intent.putExtra("userData",uploadFileModel.getUserData());
                setResult(-1,intent);
                finish();
            }
        }.start();
    }
    private void getAllFileList() {
        //耗时较久的方法建议放入工作线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder mimeTypes=new StringBuilder();
                final List<FileBean> loaded=new ArrayList<>();
                ContentResolver cr = getContentResolver();
                Uri files= MediaStore.Files.getContentUri("external");

                // Joins column 1 of the table into a quoted SQL list; with the first two entries
                // the result would be "'application/postscript' ,'image/jpeg' ", and no comma is
                // added after the last entry.
                for (int i = 0; i < MIME_MapTable.length; i++) {
                    mimeTypes.append("'").append(MIME_MapTable[i][1]);
                    mimeTypes.append("' ");
                    if(i!=MIME_MapTable.length-1){
                        mimeTypes.append(",");
                    }
                }
                String[] projection = {
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE
                };
                // Newest modified files come first.
                String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED+" desc";
                // Values are inlined, so no selection args are passed; SIZE is in bytes, so
                // 104857600 excludes files larger than 100 MiB.
                Cursor cursor = cr.query(files,projection,MediaStore.Files.FileColumns.MIME_TYPE+" in ( "+mimeTypes.toString()+")  and "+MediaStore.Files.FileColumns.SIZE+" <= 104857600 ",null,sortOrder);
                // The query may return null; then loaded stays empty and the UI step still runs
                // with nothing to add.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        FileBean fileBean=new FileBean();
                        String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        // The name is the text after the last slash; with no slash, lastIndexOf
                        // gives -1 and the whole path is used.
                        fileBean.setName(imgPath.substring(imgPath.lastIndexOf("/")+1));
                        fileBean.setPath(imgPath);
                        fileBean.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                        // Rows are collected off the UI thread and copied into fileList, the
                        // adapter's backing list, on the UI thread below so the rows appear.
                        loaded.add(fileBean);

                    }
                    cursor.close();
                }
                // fileList is changed only on the UI thread, so the adapter's list is never
                // modified while the RecyclerView reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileList.addAll(loaded);
                        // Setting the same adapter again makes the RecyclerView rebind every row,
                        // which shows the appended items.
                        imgListView.setAdapter(mAdapter);
                    }
                });
            }
        }).start();
    }
    /**
     * Looks up the MIME type for an extension such as ".pdf" in column 0 and returns a raw List of
     * FileBean holding only name and size, not path. Because the sort order is null, the
     * provider's default order applies.
     */
    private List searchType(Context context, String type){
        List fileNames=new ArrayList();
        ContentResolver cr = context.getContentResolver();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String mimetype="";
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if(type.equals(MIME_MapTable[i][0]))
                mimetype=MIME_MapTable[i][1];
        }
        Cursor cursor = cr.query(fileUri,
                new String[] { MediaStore.Files.FileColumns.DATA , MediaStore.Files.FileColumns.SIZE },
                MediaStore.Files.FileColumns.MIME_TYPE + " in ( '" + mimetype+"')",
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileBean fileBean=new FileBean();
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                fileBean.setName(fileName.substring(fileName.lastIndexOf("/")+1));// 获取到的是绝对路径
                fileBean.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                fileNames.add(fileBean);
            }
            cursor.close();
        }
        return  fileNames;
    }
    /**
     * The two permissions checked by requestOneManifest.
     */
    String []permissions={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Collects whichever of the two permissions are not yet granted. It shows a toast if none are
     * missing, and otherwise requests only the missing ones under the shared request code.
     */
    public void requestOneManifest() {
        mPermissionList.clear();
        //判断哪些权限未授予
        for (int i=0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            ToastUtils.showSafeToast(this,"已经授权");
        } else {//请求权限方法
            String[] strings = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, strings, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }
    }
    /**
     * Only write storage is requested here. Below API 23, permissions are granted at install, so
     * the list loads at once.
     */
    public void requestManifest() {
        //如果版本大于6.0
        if (Build.VERSION.SDK_INT >= 23) {
            //查看当前应用写入文件的授权状态
            int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //未授权
            if (writeResult != PackageManager.PERMISSION_GRANTED) {
                //申请存储权限  系统会弹出对话框
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
            } else {//已授权
                getAllFileList();
            }
        } else {//版本小于6.0 直接读取文件列表
            getAllFileList();

        }
    }
    //用户授权结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, so with two permissions requested the first one
        // decides; an empty array, as from a cancelled dialog, counts as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
                //通过
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAllFileList();
                } else {
                    ToastUtils.showSafeToast(this,"权限已拒绝");
                }
                break;
        }
        // super is called after the handling, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected int getContentResourseId() {
        return R.layout.activity_file_list;
    }
}
