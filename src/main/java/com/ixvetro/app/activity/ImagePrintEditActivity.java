/*
 * Shows the photos chosen for a print product in a three-column grid, keeps a running total of
 * copies and price, and submits the list to the shopping cart. Product id, name, unit price and
 * the two width limits arrive as intent extras, and the initial photo list is read from the "list"
 * extra. More photos come back from ImageSelectListActivity under request code 55. The adapter
 * calls onEditNum when a per-photo count changes. Each of these paths re-sums every MediaBean's
 * num into photoNum and then calls setData to refresh the summary. The isSubmit flag stops a
 * second cart request while one is in flight.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.adapter.GridDividerItemDecoration;
import com.ixvetro.app.adapter.ImagePrintListAdapter;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.PrintAllModel;
import com.ixvetro.app.client.model.PrintModel;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.CNiaoToolBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 编辑图片打印清单
 */

public class ImagePrintEditActivity extends BaseActivity implements ImagePrintListAdapter.ImageNumEditCallback{

    @BindView(R.id.imageList)
    RecyclerView imgListView;
    @BindView(R.id.print_num)
    TextView printNum;
    @BindView(R.id.print_price)
    TextView printPrice;
    @BindView(R.id.print_parm)
    TextView printParm;
    @BindView(R.id.toolbar)
    CNiaoToolBar toolBar;
    /**
     * The adapter owns the displayed MediaBean list. Every count total is recomputed from
     * adapter.getData(), not from the list field.
     */
    private ImagePrintListAdapter adapter;
    private String name;
    private List<MediaBean> list;
    /**
     * Sum of num over all adapter items. For example, two photos with counts 2 and 3 give 5.
     */
    private int photoNum;
    /**
     * Unit price kept as the raw extra string and parsed only in setData.
     */
    private String price;
    private long id;
    private int minWidth;
    private int normalWidth;
    /**
     * True when no cart request is running. It is cleared before addShopCart and set back on every
     * exit path of that request.
     */
    private boolean isSubmit = true;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_print_edit;
    }

    @Override
    protected void init() {
        initData();
    }

    /**
     * All extras must be read before the adapter is set up, because the width limits are handed to
     * it and id is reused when launching selection and submitting.
     */
    private void initData(){
        id = getIntent().getLongExtra("goodsid",0);
        name = getIntent().getStringExtra("goodsname");
        price = getIntent().getStringExtra("price");
        minWidth = getIntent().getIntExtra("minWidth",0);
        normalWidth = getIntent().getIntExtra("normalWidth",0);

        list = new ArrayList<>();
        adapter = new ImagePrintListAdapter(list);
        adapter.setCallback(this);
        adapter.setNormalWidth(normalWidth);
        adapter.setMinWidth(minWidth);
        imgListView.setLayoutManager(new GridLayoutManager(this,3));

        imgListView.addItemDecoration(new GridDividerItemDecoration(24, getResources().getColor(R.color.bg_color)));
        imgListView.setItemAnimator(new DefaultItemAnimator());
        imgListView.setAdapter(adapter);
        // initListData runs before setData so the first summary already counts the passed-in
        // photos.
        initListData();
        setData();

        toolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button's current label is the only record of edit mode. Comparing it
                // with the edit label decides whether to switch the adapter into editing or out of
                // it, and the label is then flipped.
                if("编辑".equals(toolBar.getRightButtonText())){
                    adapter.setEdit(true);
                    toolBar.setRightButtonText("完成");
                } else {
                    adapter.setEdit(false);
                    toolBar.setRightButtonText("编辑");
                }
                // Rebinds every cell so each one shows or hides its edit controls under the new
                // mode.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initListData(){
        // With an empty or absent extra, photoNum stays at 0 and the grid starts empty.
        ArrayList listData = (ArrayList) getIntent().getSerializableExtra("list");
        if(listData != null && listData.size() >0){
            adapter.addData(listData);
            List<MediaBean> data1 = adapter.getData();
            int count = 0;
            for(MediaBean bean : data1){
                count +=bean.getNum();
            }
            photoNum = count;
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.add_img,R.id.submit_data})
    public void viewOnClick(View view){
        switch (view.getId()){
            case R.id.submit_data:
                // A submit while a request is pending only shows a wait toast. The flag is cleared
                // before calling so a fast second tap is rejected.
                if(isSubmit){
                    isSubmit = false;
                    addShopCart(adapter.getData());
                } else
                    ToastUtils.showSafeToast(this,"正在加入购物车，请稍等!");
                break;
            case R.id.add_img:
                Intent intent = new Intent(this,ImageSelectListActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("goodsid",id);
                intent.putExtra("minWidth",minWidth);
                intent.putExtra("normalWidth",normalWidth);
                // Request code 55 must match the check in onActivityResult, or the returned photos
                // are ignored.
                startActivityForResult(intent,55);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==55 && resultCode == RESULT_OK ) {
            if(data != null){
                ArrayList result = (ArrayList)data.getSerializableExtra("list");
                // Returned photos are appended to what is already shown, and the total is then
                // recomputed over the combined list.
                adapter.addData(result);
                List<MediaBean> data1 = adapter.getData();
                int count = 0;
                for(MediaBean bean : data1){
                    count +=bean.getNum();
                }
                photoNum = count;
                setData();
            }
        }

    }

    private void setData(){
        printNum.setText("共有"+photoNum+"张图片");
        // Total price is unit price times copy count. For example, "2.5" with photoNum 4 gives
        // 10.0, which is then formatted for display.
        printPrice.setText("￥"+ StringUtils.doubleFormat2String(StringUtils.parseDouble(price) * photoNum));
        printParm.setText(name);
    }

    /**
     * Called back by the adapter after a count is edited. It recounts every item rather than
     * applying a delta.
     */
    @Override
    public void onEditNum() {
        List<MediaBean> lists = adapter.getData();
        int count =0;
        for(MediaBean bean:lists){
            count += bean.getNum();
        }
        photoNum = count;
        setData();
    }

    private void addShopCart(List<MediaBean> list){
        // An empty list sends nothing and only re-enables submission.
        if(list != null && list.size()>0){
            PrintAllModel allModel = new PrintAllModel();
            PrintModel printModel = new PrintModel();
            List<PrintModel.PrintEntity> entityList = new ArrayList<>();
            int count = 0;
            // Each photo becomes one entry holding its image id and count. The counts are summed
            // into the model's total.
            for(MediaBean bean : list){
                PrintModel.PrintEntity printEntity = new PrintModel.PrintEntity();
                printEntity.setImgId(bean.getId());
                printEntity.setNum(bean.getNum());
                entityList.add(printEntity);
                count +=printEntity.getNum();
            }
            printModel.setSel(entityList);
            printModel.setTotal(count);

            Gson gson = new Gson();
            allModel.setDgid(id);
            allModel.setDetail(printModel);
            // The whole order is sent as a single JSON string: the product id, plus detail holding
            // the entries and the total.
            String allStr = gson.toJson(allModel,PrintAllModel.class);
            Log.e("allStr",allStr);
            CNiaoApplication.getInstance().getUser_2();
            RetrofitClient.getInstance()
                    .observeO(RetrofitClient.getAppService().addPrintShopCart(allStr,2))
                    .subscribe(new Observer<ResultModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResultModel resultModel) {
                            // On success, two MessageEvents (codes 3 and 2011) are posted on the
                            // default EventBus before the screen closes.
                            isSubmit = true;
                            Log.e("print",resultModel.getResult());
                            EventBus.getDefault().post(new MessageEvent(3));
                            EventBus.getDefault().post(new MessageEvent(2011));
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure re-enables submission and keeps the screen open so the
                            // user can retry.
                            isSubmit = true;
                            Log.e("print",String.valueOf(e.getMessage()));
                            ToastUtils.showSafeToast(ImagePrintEditActivity.this,"加入购物车失败");
                        }

                        @Override
                        public void onComplete() {
                            isSubmit = true;
                        }
                    });
        } else {
            isSubmit = true;
        }
    }

}
