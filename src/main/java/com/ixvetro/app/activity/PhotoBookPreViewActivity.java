/*
 * Shows a page-turning preview of a saved photo book work. Opening it from "cart" or "work" with a
 * work id loads the Work, fills its template pages with the selected images and hands the pages to
 * a PageManager. A loading dialog stays up while the pages are made. When PageManager reports
 * every page done, the activity builds a bitmap provider for the CurlView and sizes the view to
 * the first page's aspect ratio. The back button reopens a screen chosen by the same "from" value,
 * and the page state is kept across recreation through the saved-state bundle.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.adapter.PhotoBook24BitmapProvider;
import com.ixvetro.app.adapter.PhotoBookBitmapProvider;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Detail;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.trunPage.view.CurlView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoBookPreViewActivity extends BaseActivity {

    @BindView(R.id.preview_photobook)
    RelativeLayout photoBookPreLayout;
    @BindView(R.id.curlview_goods)
    CurlView mCurlView;

    /**
     * Launch source from the "from" extra. Only "cart" and "work" load a preview, and the value
     * also picks where the back button goes.
     */
    private String mFrom;
    private String mType;
    private String mWorkId;

    /**
     * 模板
     */
    private Template mTemplate;
    /**
     * 模板详情
     */
    private Detail mTemplateDetail;
    /**
     * Chosen in initCurlView from mType, and stays null when mType is null.
     */
    private CurlView.BitmapProvider mBitmapProvider;

    private ArrayList<Page> pageList;
    private ArrayList<String> pathList;
    private Work mWork;

    /**
     * Created in initData before any branch, so it is never null by the time onDestroy checks it.
     * It is fed the pages in initPhotoBook and released in onDestroy.
     */
    private PageManager pageManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. A second register for the same subscriber
        // would throw in EventBus.
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(false, "");
        showTitleView(true, "预览", false, "预览");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_photobook_preview);
    }

    @Override
    public void initView() {
        addEvent();
    }


    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        mFrom = bundle.getString("from");
        pageManager = new PageManager(2);
        // Any other source, including a missing "from" extra, only shows a toast. No work is
        // loaded and the CurlView stays unconfigured.
        if (!"cart".equals(mFrom) && !"work".equals(mFrom)) {
            ToastUtils.toast("预览失败，请重试", this);
        } else {
            mWorkId = bundle.getString("workid");
            mType = bundle.getString("type");
            initWithWork();
        }
    }

    private void addEvent() {
    }


    @Override
    protected void onRightTitleClick() {
        // Makes the preview container visible. It is not hidden again anywhere in this class.
        super.onRightTitleClick();
        photoBookPreLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onToolBarLeftClick() {
        // Cart and the default case both open MainActivity with index 1, and work opens
        // WorksActivity with action 1. This activity finishes after each choice.
        if ("cart".equals(mFrom)) {
            goCartIntent();
        } else if ("work".equals(mFrom)) {
            goWorkIntent();
        } else {
            goMainIntent();
        }
        finish();
    }


    private void goCartIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
    }


    private void goWorkIntent() {
        Intent intent = new Intent();
        intent.setClass(this, WorksActivity.class);
        intent.putExtra("action", 1);
        startActivity(intent);
    }

    private void goMainIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
    }


    /* ------------- 从 workid页面进来 --------------- */
    private void initWithWork() {
        // Pages come from the work's template detail, and the selected image paths are stored on
        // the work as JSON. fillImagesWithWork places those paths into the pages before page
        // making starts.
        mWork = Work.findById(mWorkId);
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        Gson gson = new Gson();// 返回有图片本地地址的 List< String>
        // Gson parses into a raw ArrayList, so the element type is not checked at this point.
        pathList = gson.fromJson(mWork.getSelectImages(), ArrayList.class);
        ImageUtil.fillImagesWithWork(pageList, pathList);
        // The dialog is closed either by onComplete once all pages are made, or by the catch in
        // initPhotoBook.
        showLoading("正在生成预览图，请稍后...");
        initPhotoBook();
    }


    private void initCurlView() {

        // "photobook24" selects the 24-page provider, and any other non-null type uses the general
        // one. Both share pageManager, so both read the pages it made.
        if (mType != null) {
            if (mType.equals("photobook24")) {
                mBitmapProvider = new PhotoBook24BitmapProvider(pageList, pageManager);
            } else {
                mBitmapProvider = new PhotoBookBitmapProvider(pageList, pageManager);
            }
            mCurlView.setBitmapProvider(mBitmapProvider);
        }

        mCurlView.setBackgroundColor(0x00000000);
        mCurlView.setViewMode(2);
        mCurlView.setEnableTouchPressure(true);
        mCurlView.setMove_pu(new CurlView.Move_UP() {
            @Override
            public void changePage() {

            }
        });
        // The starting index is fixed at 1, whichever provider was chosen.
        mCurlView.setCurrentIndex(1);


        // 调整 curlview 长宽比例
        int mCurlViewHeight = (int) (0.75f * ScreenUtils.getScreenW());
        // Reads the first page, so pageList must hold at least one page. Example: screen width
        // 1080 gives height 810, and a page of 300 high by 400 wide gives r 0.75 and width 810 /
        // 0.75 = 1080.
        float displayHeight = pageList.get(0).getDiyDisplayHeight();
        float displayWidth = pageList.get(0).getDiyDisplayWidth();
        float r = displayHeight / displayWidth;
        int mCurlViewWidth = (int) (mCurlViewHeight / r);
        ViewGroup.LayoutParams clvp = mCurlView.getLayoutParams();
        clvp.width = mCurlViewWidth;
        clvp.height = mCurlViewHeight;
        LogUtils.e(mCurlViewWidth + "   " + mCurlViewHeight);
        mCurlView.setLayoutParams(clvp);
        mCurlView.setVisibility(View.VISIBLE);

    }


    private void initPhotoBook() {
        try {
            // Takes the page list again from the detail, the same list that fillImagesWithWork
            // already filled.
            pageList = mTemplateDetail.getPageList();
            pageManager.setData(mWorkId, mTemplateDetail.getPageList());
            pageManager.setPageMakeListener(new PageManager.PageMakeListener() {
                @Override
                public void start() {

                }


                @Override
                public void onComplete(int complete) {
                    // Counts below the page total are ignored. With 10 pages, only onComplete(10)
                    // closes the dialog and builds the CurlView, so the view is never shown before
                    // every page exists.
                    if (complete == pageList.size()) {
                        dismissLoading();
                        initCurlView();
                    }
                }

            });

        } catch (Exception e) {
            // Closes the dialog opened in initWithWork, so a failure while setting up the manager
            // does not leave the screen stuck loading.
            dismissLoading();
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void readState(Bundle savedInstanceState) {
        // Restores the values written by onSaveInstanceState under the same keys. A null bundle
        // leaves the fields as they are.
        super.readState(savedInstanceState);
        if (savedInstanceState != null) {
            mWorkId = savedInstanceState.getString("workid");
            mTemplate = savedInstanceState.getParcelable("template");
            pathList = savedInstanceState.getStringArrayList("imagepath");
            pageList = savedInstanceState.getParcelableArrayList("pagelist");
            mType = savedInstanceState.getString("type");
            mFrom = savedInstanceState.getString("from");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The work id is taken from the launching intent's extra, not from mWorkId.
        outState.putString("workid", getIntent().getStringExtra("workid"));
        outState.putParcelable("template", mTemplate);
        outState.putStringArrayList("imagepath", pathList);
        outState.putParcelableArrayList("pagelist", pageList);
        outState.putString("type", mType);
        outState.putString("from", mFrom);
    }

    @Override
    protected void onDestroy() {
        // Releases the page maker before unregistering from EventBus and calling super.
        if (pageManager != null) {
            pageManager.destory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
