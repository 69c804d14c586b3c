/*
 * Builds a photo book either from a saved Work looked up by id or from a template plus chosen
 * image paths, shows its pages as a grid of previews, and can switch to a page-curl preview.
 * initData picks the source, and both paths end in initPhotoBook, which keys pages by page order
 * in mPages and has PageManager render previews; when its listener reports the last page, the work
 * is saved, the curl view is set up and the grid adapter is attached. Tapping a cell opens the
 * editor for that page, and a PHOTO_LIST_MARK event reloads the work, rebuilds that page's preview
 * and re-saves the image list. The right toolbar action uploads the images, sets the work to state
 * 1, saves an order and goes to the cart, while the left action and Back ask for a name, save the
 * work and return to the works list.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.activity.iview.PhotoBookGridView;
import com.ixvetro.app.activity.presenter.PhotoBookPresenter;
import com.ixvetro.app.adapter.PhotoBook24BitmapProvider;
import com.ixvetro.app.adapter.PhotoBookBitmapProvider;
import com.ixvetro.app.adapter.CalendarGridViewAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.PopupWindowUtil;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Detail;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.model.TemplateDetail;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnErrorListener;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.service.UploadCenter;
import com.ixvetro.app.service.UploadListener;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.widget.trunPage.view.CurlView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the PhotoBookGridView callbacks that PhotoBookPresenter calls after saving or loading
 * works and orders.
 */
public class PhotoBookGridViewActivity extends BaseActivity implements PhotoBookGridView {

    /**
     * Created with argument 2 in initData, fed the work id and pages in initPhotoBook, shared with
     * the grid adapter and curl bitmap providers, and released in onDestroy.
     */
    private PageManager pageManager;
    private Template mTemplate;
    private Detail mTemplateDetail;
    private String mWorkId, mType, mFrom;
    //页面缩略图数据
    private ArrayList<Page> pageList;
    //原始图片路径
    private ArrayList<String> pathList;
    //页面控件数据
    private HashMap<Integer, Page> mPages = new HashMap<>();

    private PhotoBookPresenter photoBookPresenter;

    private PopupWindow popupWindow;
    private PopupWindow mUploadPop;
    private Work mWork;
    private Order mOrder;
    /**
     * Checked in onSaveWorkSuccess: 1 means the name dialog triggered the save and the screen
     * should leave for the works list; automatic saves leave it 0 and stay here.
     */
    private int isBack;

    @BindView(R.id.preview_photobook)
    RelativeLayout photoBookPreLayout;
    @BindView(R.id.photo_book_view)
    GridView photoBookView;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    private CalendarGridViewAdapter adapter;

    @BindView(R.id.curlview_goods)
    CurlView mCurlView;
    private CurlView.BitmapProvider mBitmapProvider;

    /**
     * Only read in initView, where 0 shows the grid and any other value shows the curl preview;
     * nothing in this class assigns it.
     */
    private int currentAction = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(true, "加入购物车");
        showTitleView(true, "编辑", true, "预览");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_photobook_gridview);
    }

    /**
     * Page order taken from the last PHOTO_LIST_MARK event; onFindWorkSuccess uses it to choose
     * which page preview to rebuild.
     */
    private int pageOrder = 0;

    @Override
    public void initView() {
        addEvent();
        if (currentAction == 0) {
            onLeftTitleClick();
        } else {
            onRightTitleClick();
        }
    }

    @Override
    public void initData() {
        // The dialog stays up until the page listener in initPhotoBook reaches the last page, or
        // until a failure branch dismisses it.
        showLoading("正在生成我的作品,请稍后...");
        this.photoBookPresenter = new PhotoBookPresenter(this);
        Bundle bundle = getIntent().getExtras();
        mFrom = bundle.getString("from");
        mType = bundle.getString("type");
        try {
            // Created before the branch so that initWithWork and initWithVoid both reach
            // initPhotoBook with a ready manager.
            pageManager = new PageManager(2);
            if ("work".equals(mFrom)) {
                mWorkId = bundle.getString("workid");
                initWithWork();
            } else if ("init".equals(mFrom)) {
                mTemplate = bundle.getParcelable("template");
                mType = bundle.getString("type");
                pathList = bundle.getStringArrayList("imagepath");
                // mWorkId is not read from the bundle in this branch, so it is non-empty only if
                // set earlier, such as by readState; then the stored work is reopened instead of
                // building a new one.
                if (!TextUtils.isEmpty(mWorkId) && Work.findById(mWorkId) != null) {
                    initWithWork();
                } else {
                    // Cleared so initWithVoid, which proceeds only when the id is empty, creates a
                    // fresh random id.
                    mWorkId = null;
                    initWithVoid();
                }
            } else {
                dismissLoading();
                ToastUtils.toast("生成失败，请重试", this);
            }
        } catch (Exception e) {
            dismissLoading();
            e.printStackTrace();
            ToastUtils.toast("生成失败，请重试", this);
        }
    }

    private void addEvent() {
        photoBookView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Bundle data = new Bundle();
                // A cell whose position + 1 has no matching page order puts null into the bundle.
                data.putParcelable("currentPage", (Parcelable) mPages.get(pos + 1));
                data.putString("workId", mWorkId);
                data.putInt("diytype", 2);
                LogUtils.e("调用edit");
                goEditIntent(data);
            }
        });
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        photoBookPreLayout.setVisibility(View.VISIBLE);
        photoBookView.setVisibility(View.GONE);
        // The curl view and its bitmap provider are rebuilt every time the preview is shown.
        initCurlView();
    }

    @Override
    protected void onLeftTitleClick() {
        super.onLeftTitleClick();
        photoBookPreLayout.setVisibility(View.GONE);
        photoBookView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onToolBarLeftClick() {
        String name = "";
        if (mWork != null) {
            name = mWork.gettGoodsName();
        }
        popupWindow = PopupWindowUtil.getCommonEditLayout(PhotoBookGridViewActivity.this, "作品名称", name, new PopupWindowUtil.MyOnClick() {
            @Override
            public void onClick(String content) {
                popupWindow.dismiss();
                showLoading("正在保存，请稍等...");
                // State 0 with the typed name; isBack then makes onSaveWorkSuccess open the works
                // list.
                saveWork(0, content);
                isBack = 1;
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onToolBarRightClick() {
        String name = "";
        if (mWork != null) {
            name = mWork.gettGoodsName();
        }
        popupWindow = PopupWindowUtil.getCommonEditLayout(PhotoBookGridViewActivity.this, "作品名称", name, new PopupWindowUtil.MyOnClick() {
            @Override
            public void onClick(final String content) {
                popupWindow.dismiss();
                uploadStart();
                // Uploads every original image path under this activity's class name; progress
                // updates the popup, and success continues in uploadComplete with the name typed
                // in the dialog.
                UploadCenter.getInstance().add(getLocalClassName(), pathList, new UploadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        uploadComplete(content);
                    }

                    @Override
                    public void onCompleteFail(int size) {
                        uploadFail(size);
                    }

                    @Override
                    public void onOneFinished(int completeSize, int needSize, UploadPhoto localPath) {
                        // Shown in the popup as a count such as 3/10.
                        uploadOneCompleted(completeSize + "/" + needSize);

                    }
                });
            }

        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void uploadStart() {
        LogUtils.e("upload:开始上传！");
        // Created once and reused, so repeated uploads show the same popup instead of stacking new
        // ones.
        if (mUploadPop == null) {
            mUploadPop = PopupWindowUtil.getUploadPopup(this);
        }
        if (!mUploadPop.isShowing()) {
            mUploadPop.showAtLocation(mBaseRootView, Gravity.CENTER, 0, 0);
        }

    }

    private void uploadComplete(String content) {
        LogUtils.e("upload:上传完毕！" + content);
        LogUtils.e("上传完毕");
        // mWork is still null if no save has returned yet, so the work is read back from the
        // database by id.
        if (mWork == null) {
            mWork = Work.findById(mWorkId);
            LogUtils.e("upload:mWork为空！" + content);
        }
        if (mWork != null) {
            // The only place state 1 is set; saveWork stores whatever state it is given, and its
            // callers here pass 0.
            mWork.setState(1);
            mWork.settGoodsName(content);
            LogUtils.e("upload:mWork不为空！" + mWork.getState());
            Work.updateOnly(mWork);
            // The order is saved only while the upload popup is still open; if it was closed, the
            // work is updated but no order or cart navigation follows.
            if (mUploadPop != null && mUploadPop.isShowing()) {
                saveOrder(content);
            }
        }
    }

    private void uploadFail(int size) {
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        ToastUtils.toast("请检查网络，" + size + "上传失败", this);
    }

    private void uploadOneCompleted(String size) {
        if (mUploadPop != null) {
            PopupWindowUtil.setUploadCout(mUploadPop, "正在上传" + size + "，请稍后...");
        }
    }


    /**
     * finish() removes this screen, so Back from the works list does not return here.
     */
    private void goWorkIntent() {
        Intent intent = new Intent();
        intent.setClass(this, WorksActivity.class);
        intent.putExtra("action", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Appends the order id to the comma-separated "orders" preference, so "a1" becomes "a1,b2".
     * An id that is already in the list is not appended again; mOrder must be set.
     */
    private void goCartIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        String orders = (String) SPUtils.get(this, "orders", "");
        if (TextUtils.isEmpty(orders)) {
            orders = mOrder.getId();
        } else if (!Arrays.asList(orders.split(",")).contains(mOrder.getId())) {
            orders = orders + "," + mOrder.getId();
        }
        SPUtils.put(this, "orders", orders);
        startActivity(intent);
        finish();
    }

    /**
     * The page bundle is nested under the single "data" extra rather than merged into the intent's
     * own extras.
     */
    private void goEditIntent(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoBookEditActivity.class);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    private void initWithVoid() {
        // The new random id is handed to the template detail, PageManager and the saved Work,
        // tying previews and records to one work.
        if (TextUtils.isEmpty(mWorkId)) {
            mWorkId = UUID.randomUUID().toString();
            if (mTemplate != null) {
                NetWork.getNetService().getGoodsDetail(mTemplate.getDgid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<TemplateDetail>() {
                            @Override
                            public void onNext(TemplateDetail result) {
                                // The chosen image paths are applied to the fetched page list
                                // before it is kept, so initPhotoBook renders pages with the
                                // user's photos.
                                ImageUtil.fillImages(result.getDetail().getPageList(), pathList);
                                mTemplateDetail = result.getDetail();
                                mTemplateDetail.setId(mWorkId);
                                initPhotoBook();

                            }
                        }, new SubscriberOnErrorListener() {
                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                                ToastUtils.toast("没有获取到信息", PhotoBookGridViewActivity.this);
                            }
                        }, this, true));
            }
        }
    }

    private void initWithWork() {
        mWork = Work.findById(mWorkId);
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        // Selected images are stored as a JSON array of strings, so the raw ArrayList comes back
        // holding the path strings in their saved order.
        pathList = new Gson().fromJson(mWork.getSelectImages(), ArrayList.class);
        ImageUtil.fillImagesWithWork(pageList, pathList);
        initPhotoBook();

    }

    private void initCurlView() {

        // Type "photobook24" gets PhotoBook24BitmapProvider and any other type gets
        // PhotoBookBitmapProvider; with no type no provider is set here.
        if (mType != null) {

            if (mType.equals("photobook24")) {
                mBitmapProvider = new PhotoBook24BitmapProvider(pageList, pageManager);
            } else {
                mBitmapProvider = new PhotoBookBitmapProvider(pageList, pageManager);
            }
            mCurlView.setBitmapProvider(mBitmapProvider);
        }
        mCurlView.setBackgroundColor(Color.TRANSPARENT);
        mCurlView.setViewMode(2);
        mCurlView.setEnableTouchPressure(true);
        mCurlView.setMove_pu(new CurlView.Move_UP() {
            @Override

            public void changePage() {
            }
        });
        mCurlView.setCurrentIndex(1);
        // Height is three quarters of the screen width and width follows the first page's display
        // aspect: on a 1080 px screen height is 810, and a 600 by 400 page gives ratio 0.667 and
        // width 1215.
        int mCurlViewHeight = (int) (ScreenUtils.getScreenW() * 0.75f);
        float displayHeight = pageList.get(0).getDiyDisplayHeight();
        float displayWidth = pageList.get(0).getDiyDisplayWidth();
        float ratio = displayHeight / displayWidth;
        int mCurlViewWidth = (int) (mCurlViewHeight / ratio);
        ViewGroup.LayoutParams layoutParams = mCurlView.getLayoutParams();
        layoutParams.width = mCurlViewWidth;
        layoutParams.height = mCurlViewHeight;
        LogUtils.e(mCurlViewWidth + "   " + mCurlViewHeight);
        mCurlView.setLayoutParams(layoutParams);
        mCurlView.setVisibility(View.VISIBLE);
    }

    private void initPhotoBook() {
        // Reads the page list from the current template detail, so both the work and the template
        // paths share it.
        pageList = mTemplateDetail.getPageList();
        //数据初始化
        initPages(pageList);
        //gridview
        adapter = new CalendarGridViewAdapter(this, pageManager);
        adapter.setPages(pageList);
        pageManager.setData(mWorkId, mTemplateDetail.getPageList());
        pageManager.setPageMakeListener(new PageManager.PageMakeListener() {
            @Override
            public void onComplete(int index) {
                // Only an index equal to the page count means the whole book is done: with 20
                // pages, index 20 triggers the first save (state 0, no name) and attaches the
                // adapter, so the grid stays empty until then.
                if (index == pageList.size()) {
                    //整本做完，取保存
                    initCurlView();
                    saveWork(0, "");
                    photoBookView.setAdapter(adapter);
                    dismissLoading();
                }
            }

            @Override
            public void start() {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until initPhotoBook runs; the refresh shows previews changed while
        // another screen, such as the editor, was in front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void saveWork(int state, String workName) {
        // The first save builds a full Work from template, detail and images and passes flag 0 to
        // the presenter; later saves update detail, images, state and optional name and pass flag
        // 1.
        if (mWork == null) {
            mWork = new Work();
            mWork.setTemplate(mTemplate);
            mWork.setTemplateDetail(mTemplateDetail);
            mWork.setUserId(AppContext.getInstance().getUserDetailId());
            // pathList must hold at least one path; its first entry becomes the cover image.
            mWork.setFirstImage(pathList.get(0));
            String imagelist = new Gson().toJson(pathList);
            mWork.setSelectImages(imagelist);
            mWork.setType(2);
            mWork.setDate(System.currentTimeMillis());
            mWork.setId(mWorkId);
            mWork.setState(state);
            mWork.settName(mTemplate.getName());
            // Defaults to the template's goods name; only a non-empty workName overrides it, so an
            // empty name keeps the current one.
            mWork.settGoodsName(mTemplate.getGoodsname());
            if (!TextUtils.isEmpty(workName)) {
                mWork.settGoodsName(workName);
            }
            photoBookPresenter.saveWork(mWork, 0);
        } else {
            String imagelist = new Gson().toJson(pathList);
            mWork.setTemplateDetail(mTemplateDetail);
            mWork.setFirstImage(pathList.get(0));
            mWork.setSelectImages(imagelist);
            mWork.setState(state);
            if (!TextUtils.isEmpty(workName)) {
                mWork.settGoodsName(workName);
            }
            photoBookPresenter.saveWork(mWork, 1);
        }
    }

    private void saveOrder(String content) {
        // mWork is replaced before any field is read, so the order is built from the work as
        // Work.resetUploadWork returns it.
        mWork = Work.resetUploadWork(mWorkId);
        String detail = Work.getUploadString(mWork);
        List<Order> mOrders = Order.findByUserAndWork(AppContext.getInstance().getUserDetailId(), mWorkId);
        // The first existing order for this user and work is reused and saved with flag 1;
        // otherwise a new order with a random id and the work id is saved with flag 0. Both get
        // quantity 1 and a total equal to the price.
        if (mOrders != null && mOrders.size() > 0) {
            mOrder = mOrders.get(0);
            mOrder.setDgid(mWork.getTemplate().getDgid());
            // An empty name falls back to the template's name, not its goods name as in saveWork.
            if (TextUtils.isEmpty(content)) {
                mOrder.setGoodsname(mWork.getTemplate().getName());
            } else {
                mOrder.setGoodsname(content);
            }
            mOrder.setGoodsimage(mWork.getFirstImage());
            mOrder.setSelectImgs(new Gson().toJson(pathList));
            mOrder.setUserId(AppContext.getInstance().getUserDetailId());
            mOrder.setFirstImg(mWork.getFirstImage());
            mOrder.setDetail(detail);
            mOrder.setNum(1);
            mOrder.setPrice(mWork.getTemplate().getPrice());
            mOrder.setTotal(mWork.getTemplate().getPrice() * 1.0f);
            mOrder.setDate(System.currentTimeMillis());
            mOrder.setType(2);
            photoBookPresenter.saveOrder(mOrder, 1);
        } else {
            String order_id = UUID.randomUUID().toString();
            Order m_order = new Order();
            mOrder = m_order;
            mOrder.setId(order_id);
            mOrder.setDgid(mWork.getTemplate().getDgid());
            if (TextUtils.isEmpty(content)) {
                mOrder.setGoodsname(mWork.getTemplate().getName());
            } else {
                mOrder.setGoodsname(content);
            }
            mOrder.setGoodsimage(mWork.getFirstImage());
            mOrder.setSelectImgs(new Gson().toJson(pathList));
            mOrder.setUserId(AppContext.getInstance().getUserDetailId());
            mOrder.setFirstImg(mWork.getFirstImage());
            mOrder.setDetail(detail);
            mOrder.setNum(1);
            mOrder.setPrice(mWork.getTemplate().getPrice());
            mOrder.setTotal(mWork.getTemplate().getPrice() * 1.0f);
            mOrder.setDate(System.currentTimeMillis());
            mOrder.setWorkId(mWork.getId());
            mOrder.setType(2);
            photoBookPresenter.saveOrder(mOrder, 0);
        }

    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // The page order is stored before findWork starts, so onFindWorkSuccess knows which page
        // preview to rebuild.
        if (messageEvent.getCode() == MessageEvent.PHOTO_LIST_MARK) {
            showLoading("正在更新....");
            pageOrder = messageEvent.getBundle().getInt("currentPage");
            photoBookPresenter.findWork(mWorkId);
        }
    }

    /**
     * Rebuilds the image list from the pages: each item of media type advancedImageMask adds its
     * mask source, in page order and then item order; the list is cleared in place, keeping the
     * same object.
     */
    private void resetPathList() {
        if (pathList != null) {
            pathList.clear();
        }
        for (Page page : pageList) {
            for (Item item : page.getContent().getItemList()) {
                if (item.getMedia().getMediaType().equals("advancedImageMask")) {
                    pathList.add(item.getMedia().getMaskSource());
                }
            }
        }
    }

    @Override
    public void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the keys written by onSaveInstanceState; mPages is not saved, so it is rebuilt
            // from the restored page list.
            mWorkId = savedInstanceState.getString("workid");
            mTemplate = savedInstanceState.getParcelable("template");
            pathList = savedInstanceState.getStringArrayList("imagepath");
            pageList = savedInstanceState.getParcelableArrayList("pagelist");
            initPages(pageList);
            mType = savedInstanceState.getString("type");

            mFrom = savedInstanceState.getString("from");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in readState.
        outState.putString("workid", mWorkId);
        outState.putParcelable("template", mTemplate);
        outState.putStringArrayList("imagepath", pathList);
        outState.putParcelableArrayList("pagelist", pageList);
        outState.putString("type", mType);
        outState.putString("from", mFrom);
    }

    @Override
    public void onSaveWorkSuccess(Work work) {
        dismissLoading();
        mWork = work;
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        initPages(pageList);
        if (isBack == 1) {
            goWorkIntent();
        }
    }

    @Override
    public void onSaveWorkFail(String error) {
        dismissLoading();
        ToastUtils.toast(error, this);
    }

    @Override
    public void onSaveOrderSuccess(Order order) {
        // The saved order's id is what goCartIntent appends to the stored cart list.
        mOrder = order;
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        goCartIntent();
    }

    @Override
    public void onSaveOrderFail(String error) {
        dismissLoading();
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        ToastUtils.toast(error, this);
    }

    /**
     * Clears and refills the map in place; null pages are skipped, and when two pages share an
     * order the later one wins.
     */
    private void initPages(List<Page> pages) {
        if (mPages == null) {
            mPages = new HashMap<>();
        } else {
            mPages.clear();
        }

        if (pages != null) {
            if (pages.size() > 0) {
                for (Page page : pages) {
                    if (page != null) {
                        mPages.put(page.getPageOrder(), page);
                    }
                }
            }
        }
    }

    @Override
    public void onFindWorkFail(String error) {
        dismissLoading();
    }

    @Override
    public void onFindWorkSuccess(Work work) {
        mWork = work;
        dismissLoading();
        if (mWork != null) {
            mTemplateDetail = mWork.getTemplateDetail();
            pageList = mWork.getTemplateDetail().getPageList();
            resetPathList();
            initPages(pageList);
            // The page edited last is found by the order from the event; its preview is
            // regenerated and handed to PageManager under that page's id.
            Page currentPage = mPages.get(pageOrder);
            //生成缩略图
            Bitmap bitmap = ImageUtil.makeCalendaryPagePre(mWorkId, currentPage);
            pageManager.updatePreview(currentPage.getId(), bitmap);

            adapter.notifyDataSetChanged();
            // After resetPathList the JSON list and cover image follow the masks now in the pages;
            // they are written with Work.saveOnly rather than through the presenter.
            String imagelist = new Gson().toJson(pathList);
            mWork.setSelectImages(imagelist);
            mWork.setFirstImage(pathList.get(0));
            Work.saveOnly(mWork);
        }
    }

    @Override
    protected void onDestroy() {
        if (pageManager != null) {
            // Releases the manager before unregistering from EventBus and the base teardown.
            pageManager.destory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the same name dialog as the left
        // toolbar action.
        onToolBarLeftClick();
    }
}
