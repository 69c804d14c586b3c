/*
 * Lets the user pick images through ImageListActivity, uploads them with UploadUtils and shows
 * them in a four-column grid, then passes the list and a design-page URL onward. The required
 * photo count starts from the launching Intent and is replaced once getTempPhotoNum answers. The
 * adapter list starts with one extra entry made in initData, and every remaining-count formula
 * adds 1 to discount it. Upload callbacks either append new images or replace the one at
 * updatePos, as currentAction selects.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.adapter.GridDividerItemDecoration;
import com.ixvetro.app.adapter.ImageUrlListAdapter;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.IdModel;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.upload.UploadListener;
import com.ixvetro.app.upload.UploadUtils;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片添加与展示
 */
public class ImageAddAndShowActivity extends BaseActivity implements ImageUrlListAdapter.AddImgClick {
    @BindView(R.id.imageList)
    RecyclerView imgListView;
    @BindView(R.id.submit_data)
    TextView submitData;
    @BindView(R.id.add_img)
    ImageView addImg;
    @BindView(R.id.add_layout)
    RelativeLayout addLayout;
    private ImageUrlListAdapter adapter;
    private String id,productid;
    private int photoNum,num;
    private String goodsid;
    private List<MediaBean> list;
    /**
     * 0 means finished uploads are appended; 1 means the single re-uploaded bean replaces the item
     * at updatePos.
     */
    private int currentAction=0;
    private int updatePos=0;
    private Disposable photoNumDisposable;
    @Override
    protected int getContentResourseId() {
        return R.layout.activity_image_add_show;
    }

    @Override
    protected void init() {
        initData();
        initPhotoNum();
    }

    private void initData() {
        id=getIntent().getStringExtra("tmpid");
        // Defaults to 0 until initPhotoNum receives the server's count.
        photoNum = getIntent().getIntExtra("photoNum",0);
        num=getIntent().getIntExtra("stockNum",1);
        goodsid=getIntent().getStringExtra("goodsid");
        productid=getIntent().getStringExtra("productId");
        list=new ArrayList<>();
        // Seeds the list with the entry built from "Y". isAllUploadSuccess skips an entry whose
        // path is "Y", and the count formulas add 1 to subtract it.
        if (list!=null&&list.size()==0){
            list.add(new MediaBean("Y"));
        }

        adapter=new ImageUrlListAdapter(list);
        adapter.setAddImgClick(this);
        imgListView.setLayoutManager(new GridLayoutManager(this,4));
        imgListView.addItemDecoration(new GridDividerItemDecoration(0,getResources().getColor(R.color.white)));
        imgListView.setItemAnimator(new DefaultItemAnimator());
        imgListView.setAdapter(adapter);
        // The grid stays hidden until the first upload finishes; onOneFinished then hides
        // addLayout and shows the grid.
        imgListView.setVisibility(View.GONE);
        submitData.setText("需上传"+photoNum+"张图片");
        addImg.setEnabled(true);
    }
    @OnClick({R.id.add_img,R.id.submit_data})
    public void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                // Example: photoNum 6 and size 3 (the extra entry plus 2 images) gives 6-3+1=4 >
                // 0, so up to 4 more are requested; at size 7 the result is 0 and only the toast
                // shows.
                if (photoNum-adapter.getData().size()+1>0) {
                    Intent intent = new Intent(this,ImageListActivity.class);
                    intent.putExtra("needPic",photoNum-adapter.getData().size()+1);
                    startActivityForResult(intent,1);
                    // This is set before the result comes back, so the resulting uploads are
                    // appended.
                    currentAction=0;//继续添加图片
                }else {
                    ToastUtils.showSafeToast(this,"您已经选择了足够的照片！");
                }

                break;
            case R.id.submit_data:
                if (adapter!=null){
                    // size > photoNum means uploaded images (size-1) reach photoNum; photoNum 6
                    // needs size 7.
                    if (adapter.getData().size()>photoNum){//可以进行下一步
                        if (isAllUploadSuccess()){
                            goDiy();
                        }else {
                            ToastUtils.showSafeToast(this,"您有未上传成功的图片，请先处理后再进行下一步！");
                        }

                    }else {
                        ToastUtils.showSafeToast(this,"您还需要上传"+(photoNum-adapter.getData().size()+1)+"张照片");
                    }
                }
                break;
        }
    }

    private void goDiy() {
        Intent intent = new Intent();
        ArrayList<MediaBean> urlList=new ArrayList<>();
        urlList.addAll(list);
        intent.putExtra("list",urlList);
        intent.putExtra("tempId",id);
        User user=CNiaoApplication.getInstance().getUser_2();
        // With no user, the login screen opens and the method returns before any result is set,
        // leaving this screen open.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The user's ids go into the query string along with id, stockNum, goodsid and productId.
        intent.putExtra("url","http://shop.example/wxshop/app/diybook/book-design.html?from=app&id="+id+"&memberid="+user.getId()+"&stockNum="+num+"&goodsid="+goodsid+"&productId="+productid+"&userid="+user.getUserID());
        setResult(RESULT_OK,intent);
        // When not started for a result, it opens ContentActivity itself with the same extras.
        if (getCallingActivity()==null) startActivity(intent.setClass(this,ContentActivity.class));
        finish();
    }

    private boolean isAllUploadSuccess() {
        boolean isUploaded=true;
        for (MediaBean bean:adapter.getData()){
            // An entry counts as failed when it has no URL, unless its path is "Y".
            if (TextUtils.isEmpty(bean.getUrl())&&!("Y".equalsIgnoreCase(bean.getPath()))){
                isUploaded=false;
                break;
            }
        }
        return isUploaded;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches both startActivityForResult calls; the picked items arrive as an
        // ArrayList of MediaBean under "filelist".
        if (requestCode==1&&resultCode==RESULT_OK){
                ArrayList<MediaBean> list = (ArrayList<MediaBean>) data.getSerializableExtra("filelist");
                uploadFiles(list);
            }
    }

    private void uploadFiles(ArrayList<MediaBean> list) {
        showLoading("正在上传图片，请稍等...");
        UploadUtils.getInstance().addImageFileList(list, this, new UploadListener() {
            @Override
            public void onComplete(int successNum, int failNum, List<MediaBean> failFileList, ArrayList<MediaBean> uploadfileList) {
                // The loading dialog closes only here; the success and failure counts are not
                // used.
                dismissLoading();
            }

            @Override
            public void onOneFinished(int i, int total, MediaBean bean) {
                if (currentAction==0) {
                    addLayout.setVisibility(View.GONE);
                    imgListView.setVisibility(View.VISIBLE);
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    mediaBeans.add(bean);
                    adapter.addData(mediaBeans);
                    // Example: photoNum 3, and after the third image size is 4, so 3-4+1=0 and the
                    // button reads "下一步".
                    int needNum =photoNum-adapter.getData().size()+1 ;
                    if (needNum == 0) {
                        submitData.setText("下一步");
                    } else {
                        submitData.setText("还需上传" + (photoNum - adapter.getData().size() + 1) + "张照片");
                    }
                }else {
                        // A replacement leaves the size unchanged, so the count text is not
                        // updated.
                        adapter.replaceData(bean,updatePos);
                }
            }
        });
    }



    @Override
    public void onAdd() {
        Intent intent = new Intent(this,ImageListActivity.class);
        intent.putExtra("needPic",photoNum-adapter.getData().size()+1);
        startActivityForResult(intent,1);
        currentAction=0;
    }


    /**
     * 获取图片数量
     */
    private void initPhotoNum(){
        IdModel idModel=new IdModel();
        idModel.setId(id);
        Observable<Integer> observable =RetrofitClient.getAppService().getTempPhotoNum(idModel);
        RetrofitClient.getInstance().observeO(observable).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel the request if it is still running.
                photoNumDisposable = d;
            }

            @Override
            public void onNext(Integer integer) {
                Log.e("num",integer.toString());
                // The server's count overrides the Intent value; on error the Intent value stays.
                photoNum = integer;
                submitData.setText("需上传"+integer+"张图片");
                addImg.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("num",String.valueOf(e.getMessage()));
                addImg.setEnabled(true);

            }

            @Override
            public void onComplete() {

            }
        });

    }



    @Override
    protected void onDestroy() {
        if (photoNumDisposable != null && !photoNumDisposable.isDisposed()) {
            photoNumDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDelete() {
        adapter.notifyDataSetChanged();
        // Recomputes the remaining count after the adapter has removed an item.
        submitData.setText("还需上传"+(photoNum-adapter.getData().size()+1)+"张照片");
    }

    @Override
    public void onReUpload(MediaBean bean,int position) {
        ArrayList<MediaBean> list = new ArrayList<>();
        list.add(bean);
        // Set before uploadFiles so onOneFinished replaces the item instead of appending.
        currentAction = 1;
        this.updatePos=position;
        uploadFiles(list);
    }
}
