/*
 * Shows a calendar work as a grid of page thumbnails and as a foldable preview. It builds the
 * pages either from a stored work or from a downloaded template filled with the chosen images,
 * then saves them as a work and later as a cart order. initData picks the source from the "from"
 * extra. Either path indexes pages by order in mPages, sizes the preview views from the first
 * page's aspect ratio, and hands the pages to PageManager, which reports when the previews are
 * made so both adapters can be attached. Tapping a cell opens the page editor, and an EventBus
 * message reloads the work and redraws that page. The right toolbar button uploads the images,
 * marks the work uploaded, writes an order and opens the cart, while the left button and back ask
 * for a name, save and open the works list.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.activity.iview.CalendarDIYView;
import com.ixvetro.app.activity.presenter.CalendarPresenter;
import com.ixvetro.app.adapter.CalendarGridViewAdapter;
import com.ixvetro.app.adapter.CalendarPreAdapter;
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
import com.ixvetro.app.widget.FoldableLayout.FoldableListLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements CalendarDIYView so the CalendarPresenter built in initData can report save and lookup
 * results back through the on*Success and on*Fail callbacks.
 */
public class CalendarGridViewActivity extends BaseActivity implements CalendarDIYView {

    @BindView(R.id.calendar_view)
    GridView calendarView;
    private CalendarGridViewAdapter adapter;
    /**
     * Chooses the starting mode in initView: 0 shows the page grid, any other value shows the
     * foldable preview.
     */
    private int currentAction = 0;
    private PopupWindow popupWindow;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.preview_calendar)
    FrameLayout calendarPreView;

    /**
     * Image paths of the calendar, rebuilt in page and item order by resetPathList. Its first
     * entry becomes the work's first image, so saveWork, saveOrder and onFindWorkSuccess need it
     * non-empty.
     */
    private ArrayList<String> pathList;
    private Work mWork;
    /**
     * One id ties together the stored work, the PageManager data and the order. initWithVoid
     * creates a random UUID for a new work.
     */
    private String mWorkId;
    private String mType;
    /**
     * Created in initData and released in onDestroy. It holds the page previews that both adapters
     * read and reports through its listener when they are made.
     */
    private PageManager pageManager;
    private CalendarPresenter calendarPresenter;
    /**
     * Created lazily by uploadStart. While it is showing, uploadComplete goes on to build the
     * order, so dismissing it early skips the cart step.
     */
    private PopupWindow mUploadPop;
    private Order mOrder;
    private Template mTemplate;
    private Detail mTemplateDetail;
    private ArrayList<Page> pageList;
    private String mFrom;

    private CalendarPreAdapter mAdapter; //预览图adapter

    @BindView(R.id.foldablelayout)
    FoldableListLayout foldablelayout;

    @BindView(R.id.foldablelayout_backgroud)
    RelativeLayout foldableBackgroud;

    @BindView(R.id.foldablelayout_backgroud_iv)
    ImageView iv_background;

    /**
     * Size in pixels of one preview page, set by initCalendarViewWidthHeight.
     */
    float calendar_width;
    float calendar_height;
    /**
     * File name of the chosen background. setCalendarBack maps it to a frame resource and also
     * writes it into every mask-enabled item.
     */
    private String calendarBack;
    /**
     * 1 when the template name contains 单面, otherwise 2. The value is passed to
     * CalendarPreAdapter.
     */
    private int mDesignModle;
    /**
     * Set to 1 when the name dialog from onToolBarLeftClick is confirmed. onSaveWorkSuccess opens
     * the works list only when it is 1, so the automatic save after page generation stays on this
     * screen.
     */
    private int isBack;
    private HashMap<Integer, Page> mPages = new HashMap<>(); //页面列表
    private int pageOrder = 0; //添加完图片后页面的顺序

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so that onMessageEvent receives the notice
        // sent after a page is edited.
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(true, "加入购物车");
        // The left and right title tabs switch between grid mode in onLeftTitleClick and preview
        // mode in onRightTitleClick.
        showTitleView(true, "编辑", true, "预览");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_calendar_gridview);
    }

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
        calendarPresenter = new CalendarPresenter(this);

        // Requires the starting intent to carry extras.
        Bundle bundle = getIntent().getExtras();
        mFrom = bundle.getString("from");
        LogUtils.e("from:" + mFrom);
        mType = bundle.getString("type");
        pageManager = new PageManager(3);

        // from=work reopens a saved work by its id. from=init starts from a template plus chosen
        // images and a background. Any other value loads nothing.
        if ("work".equals(mFrom)) {
            mWorkId = bundle.getString("workid");
            initWithWork();
        } else if ("init".equals(mFrom)) {
            mTemplate = bundle.getParcelable("template");
            pathList = bundle.getStringArrayList("imagepath");
            calendarBack = bundle.getString("calendar_back");
            // Reuses the stored work only when an id is already held and that work exists.
            // Otherwise the id is cleared so initWithVoid creates a fresh one.
            if (!TextUtils.isEmpty(mWorkId) && Work.findById(mWorkId) != null) {
                initWithWork();
            } else {
                mWorkId = null;
                initWithVoid();
            }
        }
    }

    /**
     * Grid position 0 looks up page order 1, so the grid expects page orders numbered from 1 in
     * display order. If no page has that order, a null page is passed to the editor.
     */
    private void addEvent() {
        calendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Bundle data = new Bundle();
                Page page = mPages.get(pos + 1);
                data.putParcelable("currentPage", page);
                data.putInt("diytype", 3); //日历
                data.putString("workId", mWorkId);
                goEditIntent(data);
            }
        });
    }

    /**
     * Every item whose media type is advancedImageMask adds its mask source, in page then item
     * order. Two such items on page 1 and one on page 2 give three paths. An existing list is
     * cleared and refilled rather than replaced, so every holder of that list sees the new
     * contents.
     */
    private void resetPathList() {
        if (pathList != null) {
            pathList.clear();
        } else {
            pathList = new ArrayList<>();
        }
        for (Page page : pageList) {
            for (Item i : page.getContent().getItemList()) {
                if (i.getMedia().getMediaType().equals("advancedImageMask")) {
                    pathList.add(i.getMedia().getMaskSource());
                }
            }
        }
    }

    /**
     * Opens a name dialog prefilled with the work's goods name, which is empty before the first
     * save. Confirming saves with state 0 and the entered name. The dialog is kept in popupWindow,
     * which onBackPressed checks.
     */
    @Override
    protected void onToolBarLeftClick() {
        String name = "";
        if (mWork != null) {
            name = mWork.gettGoodsName();
            LogUtils.e("tname:" + mWork.gettGoodsName());
        }
        LogUtils.e("name:" + name);
        popupWindow = PopupWindowUtil.getCommonEditLayout(this, "作品名称", name, new PopupWindowUtil.MyOnClick() {
            @Override
            public void onClick(String content) {
                popupWindow.dismiss();
                showLoading("正在保存，请稍等...");
                saveWork(0, content);
                isBack = 1;
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onLeftTitleClick() {
        super.onLeftTitleClick();
        // Grid mode: the page grid is shown and the foldable preview is hidden.
        calendarView.setVisibility(View.VISIBLE);
        calendarPreView.setVisibility(View.GONE);
    }

    @Override
    protected void onRightTitleClick() {
        // Preview mode also refreshes the preview adapter so that pages edited in the meantime are
        // redrawn.
        super.onRightTitleClick();
        calendarView.setVisibility(View.GONE);
        calendarPreView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onToolBarRightClick() {
        String name = "";
        if (mWork != null) {
            name = mWork.gettGoodsName();
        }
        popupWindow = PopupWindowUtil.getCommonEditLayout(this, "作品名称", name, new PopupWindowUtil.MyOnClick() {
            @Override
            public void onClick(String content) {
                popupWindow.dismiss();
                uploadStart();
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
                    public void onOneFinished(int currentFinish, int all, UploadPhoto uploadPhoto) {
                        // Progress text is "done/all", so 2 of 5 finished shows 正在上传2/5，请稍后....
                        uploadOneCompleted(currentFinish + "/" + all);
                    }
                });
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * One upload popup is reused across attempts and is only shown when it is not already visible.
     */
    private void uploadStart() {
        if (mUploadPop == null) {
            mUploadPop = PopupWindowUtil.getUploadPopup(this);
        }
        if (!mUploadPop.isShowing()) {
            mUploadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Marks the stored work with state 1 and the chosen name, loading it by id if this screen does
     * not hold it yet.
     */
    private void uploadComplete(String name) {
        if (mWork == null) {
            mWork = Work.findById(mWorkId);
        }
        if (mWork != null) {
            mWork.setState(1);
            mWork.settGoodsName(name);
            Work.updateOnly(mWork);
        }

        LogUtils.e("上传完毕");
        // The order is created only while the popup is still up. If it was dismissed, the work
        // stays updated but nothing goes to the cart.
        if (mUploadPop != null && mUploadPop.isShowing()) {
            //创建order
            saveOrder(name);
        }
    }

    private void uploadFail(int size) {
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        ToastUtils.toast("请检查网络，" + size + "上传失败", CalendarGridViewActivity.this);
    }

    private void uploadOneCompleted(String msg) {
        if (mUploadPop != null) {
            PopupWindowUtil.setUploadCout(mUploadPop, "正在上传" + msg + "，请稍后...");
        }
    }

    /**
     * Opens the works list with action 0 and closes this screen.
     */
    private void goWorkIntent() {
        Intent intent = new Intent();
        intent.setClass(this, WorksActivity.class);
        intent.putExtra("action", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the main screen at index 1 after recording mOrder's id in the stored cart list. mOrder
     * must already be set; saveOrder assigns it before the presenter reports success.
     */
    private void goCartIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        // Cart order ids are kept as one comma-separated string. "a" plus a new id "b" becomes
        // "a,b". An id that is already in the list is not appended again.
        String orders = (String) SPUtils.get(this, "orders", "");
        if (TextUtils.isEmpty(orders)) {
            orders = mOrder.getId();
        } else if (!Arrays.asList(orders.split(",")).contains(mOrder.getId())) {
            orders = orders + "," + mOrder.getId();
        }
        SPUtils.put(this, "orders", orders);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The editor receives the whole bundle nested under the single extra "data". This screen stays
     * open and picks up the edits through onMessageEvent.
     */
    private void goEditIntent(Bundle data) {
        Intent intent = new Intent();
        intent.setClass(this, CalendarEditActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Runs only for a work without an id. It creates a fresh UUID, fetches the template's goods
     * detail on an IO thread and handles the result on the main thread. With no template, nothing
     * is fetched and no views are built.
     */
    private void initWithVoid() {
        if (TextUtils.isEmpty(mWorkId)) {
            mWorkId = UUID.randomUUID().toString();
            if (mTemplate != null) {
                NetWork.getNetService().getGoodsDetail(mTemplate.getDgid()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<TemplateDetail>() {
                            @Override
                            public void onNext(TemplateDetail o) {
                                // The fetched detail takes the new work id, and its pages receive
                                // the chosen images before initCalendar builds the views.
                                mTemplateDetail = o.getDetail();
                                mTemplateDetail.setId(mWorkId);
                                ImageUtil.fillImages(mTemplateDetail.getPageList(), pathList);
                                initCalendar();
                            }
                        }, new SubscriberOnErrorListener() {
                            @Override
                            public void onError(Throwable e) {
                                // On failure only a toast is shown, and the grid keeps no adapter.
                                ToastUtils.toast("没有获取到信息", CalendarGridViewActivity.this);
                            }
                        }, this, true));
            }

        }
    }

    /**
     * Rebuilds the screen from a stored work: its template, detail, background and the
     * selected-image list decoded from JSON. Unlike initCalendar, it does not save again once the
     * previews are made; it only attaches the adapters.
     */
    private void initWithWork() {
        mWork = Work.findById(mWorkId);
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        // Gson decodes the JSON array into a raw ArrayList. The saved list holds strings, so its
        // entries come back as strings.
        pathList = new Gson().fromJson(mWork.getSelectImages(), ArrayList.class);
        initPages(pageList); //转为page
        calendarBack = mWork.getCalendarBack();
        adapter = new CalendarGridViewAdapter(this, pageManager);
        // A name that contains 单面 anywhere, including at index 0, gives mode 1.
        if (mTemplate.getName().indexOf("单面") >= 0) {
            mDesignModle = 1;
        } else {
            mDesignModle = 2;
        }
        // The preview is sized from the first page, so the page list must not be empty.
        initCalendarViewWidthHeight(mTemplateDetail.getPageList().get(0).getDisplayWidth(), mTemplateDetail.getPageList().get(0).getDisplayHeight());
        mAdapter = new CalendarPreAdapter(this, pageManager, mDesignModle);
        adapter.setPages(pageList);
        mAdapter.setPages(pageList);
        pageManager.setData(mWorkId, pageList);
        pageManager.setPageMakeListener(new PageManager.PageMakeListener() {
            @Override
            public void start() {

            }

            @Override
            public void onComplete(int size) {
                // The adapters are attached only once the reported preview count equals the number
                // of pages.
                if (size == pageList.size()) {
                    calendarView.setAdapter(adapter);
                    foldablelayout.setAdapter(mAdapter);
                }

            }
        });
    }

    /**
     * Builds the views for a new work from the downloaded detail, using the same steps as
     * initWithWork. Once every page preview is made, it also saves the work with state 0 and no
     * name, which creates the stored work that editing and later saves rely on.
     */
    private void initCalendar() {
        showLoading("正在生成台历，请稍等");
        pageList = mTemplateDetail.getPageList();
        initPages(pageList); //转为page
        adapter = new CalendarGridViewAdapter(this, pageManager);
        // Same mode rule as in initWithWork: 单面 may appear anywhere in the name.
        if (mTemplate.getName().indexOf("单面") >= 0) {
            mDesignModle = 1;
        } else {
            mDesignModle = 2;
        }
        initCalendarViewWidthHeight(mTemplateDetail.getPageList().get(0).getDisplayWidth(), mTemplateDetail.getPageList().get(0).getDisplayHeight());
        mAdapter = new CalendarPreAdapter(this, pageManager, mDesignModle);
        adapter.setPages(pageList);
        mAdapter.setPages(pageList);
        pageManager.setData(mWorkId, mTemplateDetail.getPageList());
        pageManager.setPageMakeListener(new PageManager.PageMakeListener() {
            @Override
            public void start() {

            }

            @Override
            public void onComplete(int size) {
                if (size == pageList.size()) {
                    dismissLoading();
                    // With an empty name, the new work keeps the template's goods name.
                    saveWork(0, ""); //做图完成，保存work
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    calendarView.setAdapter(adapter);
                    foldablelayout.setAdapter(mAdapter);
                    dismissLoading();
                }
            }
        });
    }


    /**
     * Example: on a 1080 px wide screen the page width is 864. A 600×400 page gives a height of
     * 576, so the foldable view is 864×1152 and pulled up by 576. The background frame is dp_48
     * wider and dp_40 taller than the foldable view and starts dp_100 lower.
     */
    private void initCalendarViewWidthHeight(float pageWidth, float pageHeight) {
        calendar_width = ScreenUtils.getScreenW() * 0.8f;
        float w = getResources().getDimension(R.dimen.dp_48);
        float h = getResources().getDimension(R.dimen.dp_40);
        float margB = getResources().getDimension(R.dimen.dp_100);
        float margB1 = getResources().getDimension(R.dimen.dp_72);
        // height = width / (pageWidth / pageHeight). A zero page height gives an infinite ratio
        // and so a height of 0.
        calendar_height = (calendar_width / (pageWidth / (pageHeight)));

        RelativeLayout.LayoutParams p_layoutParams = (RelativeLayout.LayoutParams) foldablelayout.getLayoutParams();
        p_layoutParams.width = (int) (calendar_width * 1.0f);
        p_layoutParams.height = (int) (calendar_height * 2f);
        // A negative top margin of one page height moves the double-height foldable view up by
        // half its own height. The bottom margin is dp_100.
        p_layoutParams.setMargins(0, (int) -calendar_height, 0, (int) margB);
        LogUtils.e("p_layoutParams:" + p_layoutParams.width + "," + p_layoutParams.height);
        foldablelayout.setLayoutParams(p_layoutParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) foldableBackgroud.getLayoutParams();
        layoutParams.width = (int) (calendar_width * 1.0f) + (int) w;
        layoutParams.height = (int) (calendar_height * 2f) + (int) h;
        int dHeight = (int) getResources().getDimension(R.dimen.dp_100);

        layoutParams.setMargins(0, (int) -calendar_height + dHeight, 0, 0);
        foldableBackgroud.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) iv_background.getLayoutParams();
        ivLayoutParams.width = (int) (calendar_width * 1.0f) + (int) w;
        // The backing image is one page tall plus h, not two pages.
        ivLayoutParams.height = (int) (calendar_height * 1.0f) + (int) h;
        LogUtils.e("ivLayoutParams:" + ivLayoutParams.width + "," + ivLayoutParams.height);
        ivLayoutParams.setMargins(0, (int) -calendar_height + dHeight, 0, (int) margB1);
        iv_background.setLayoutParams(ivLayoutParams);

        // Runs after sizing, so it needs mTemplateDetail to be loaded.
        setCalendarBack();
    }

    /**
     * Four known background names each choose their own frame image, and any other value, null
     * included, falls back to the white frame. The chosen name is then stored as the image path of
     * every mask-enabled item in the detail's pages.
     */
    private void setCalendarBack() {

        if ("d48f37ef-564e-4a71-96b7-2e46e156e416.png".equals(calendarBack)) {
            iv_background.setBackgroundResource(R.mipmap.calendar_white);
        } else if ("38887bea-da46-4efe-b593-447fbdacb02c.png".equals(calendarBack)) {
            iv_background.setBackgroundResource(R.mipmap.calendar_red);

        } else if ("22a65cb8-4049-4349-aa35-093c61e93ded.png".equals(calendarBack)) {
            iv_background.setBackgroundResource(R.mipmap.calendar_black);

        } else if ("bb2716c2-1854-46e1-9a14-c3a5058724a1.png".equals(calendarBack)) {
            iv_background.setBackgroundResource(R.mipmap.calendar_orange);

        } else {
            iv_background.setBackgroundResource(R.mipmap.calendar_white);
        }
        for (Page page : mTemplateDetail.getPageList()) {
            for (Item item : page.getContent().getItemList()) {
                if (item.isMaskEnable()) {
                    item.getMedia().setImgPath(calendarBack);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        // The grid refreshes each time the screen returns, for example from the editor. The
        // adapter is null until one of the page-building paths has run.
        super.onResume();
        if (adapter != null) {
            adapter.refresh();
        }

    }

    /**
     * The first save creates the stored work (presenter mode 0), and later saves update it (mode
     * 1). Both paths rewrite the detail, background, the image list as JSON and the first image
     * from pathList. A non-empty name replaces the goods name; an empty one keeps the template
     * goods name for a new work or the previous name otherwise.
     */
    protected void saveWork(int state, String name) {

        if (mWork == null) {
            mWork = new Work();
            mWork.setTemplate(mTemplate);
            mWork.setTemplateDetail(mTemplateDetail);
            mWork.setCalendarBack(calendarBack);
            mWork.setUserId(AppContext.getInstance().getUserDetailId());
            mWork.setFirstImage(pathList.get(0));
            String imagelist = new Gson().toJson(pathList);
            mWork.setSelectImages(imagelist);
            mWork.setType(3); //日历
            mWork.setDate(System.currentTimeMillis());
            mWork.setId(mWorkId);
            mWork.setState(state);
            mWork.settName(mTemplate.getName());
            mWork.settGoodsName(mTemplate.getGoodsname());
            if (!TextUtils.isEmpty(name)) {
                mWork.settGoodsName(name);
            }
            calendarPresenter.saveWork(mWork, 0);

        } else {
            String imagelist = new Gson().toJson(pathList);
            mWork.setTemplateDetail(mTemplateDetail);
            mWork.setFirstImage(pathList.get(0));
            mWork.setCalendarBack(calendarBack);
            mWork.setSelectImages(imagelist);
            mWork.setState(state);
            if (!TextUtils.isEmpty(name)) {
                mWork.settGoodsName(name);
            }
            calendarPresenter.saveWork(mWork, 1);
        }
    }

    /**
     * Reloads the work through Work.resetUploadWork and serializes it as the order detail. It then
     * updates the user's existing order for this work (mode 1) or creates one with a fresh UUID
     * and the work id (mode 0). Quantity is fixed at 1, so the total equals the template price. An
     * empty name falls back to the template name, not the goods name.
     */
    private void saveOrder(String name) {
        //只有上传完才能加入购物车

        //重置work
        mWork = Work.resetUploadWork(mWorkId);
        String detail = Work.getUploadString(mWork);
        List<Order> mOrders = Order.findByUserAndWork(AppContext.getInstance().getUserDetailId(), mWorkId);
        // Only the first matching order is reused; any others for the same work are left as they
        // are.
        if (mOrders != null && mOrders.size() > 0) {

            mOrder = mOrders.get(0);
            mOrder.setDgid(mWork.getTemplate().getDgid());
            if (TextUtils.isEmpty(name)) {
                mOrder.setGoodsname(mWork.getTemplate().getName());
            } else {
                mOrder.setGoodsname(name);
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
            mOrder.setType(3);
            calendarPresenter.saveOrder(mOrder, 1);

        } else {
            String orderId = UUID.randomUUID().toString();
            mOrder = new Order();
            mOrder.setId(orderId);
            mOrder.setDgid(mWork.getTemplate().getDgid());
            if (TextUtils.isEmpty(name)) {
                mOrder.setGoodsname(mWork.getTemplate().getName());
            } else {
                mOrder.setGoodsname(name);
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
            mOrder.setType(3);
            calendarPresenter.saveOrder(mOrder, 0);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.CALENDAR_LIST_MARK) {
            showLoading("正在更新....");
            pageOrder = event.getBundle().getInt("currentPage");
            calendarPresenter.findWork(mWorkId);
        }
    }


    /**
     * Indexes pages by page order. A later page with the same order replaces an earlier one, null
     * pages are skipped, and clearing first drops the pages from any previous load.
     */
    private void initPages(List<Page> pageList) {
        if (mPages == null) {
            mPages = new HashMap<>();
        } else {
            mPages.clear();
        }
        if (pageList != null && pageList.size() > 0) {
            for (Page page : pageList) {
                if (page != null) {
                    mPages.put(page.getPageOrder(), page);
                }
            }
        }
    }


    @Override
    public void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        if (savedInstanceState != null) {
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
        outState.putString("workid", mWorkId);
        outState.putParcelable("template", mTemplate);
        outState.putStringArrayList("imagepath", pathList);
        outState.putParcelableArrayList("pagelist", pageList);
        outState.putString("type", mType);
        outState.putString("from", mFrom);
    }

    @Override
    public void onSaveWorkSuccess(Work work) {
        //保存完成
        mWork = work;
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        initPages(pageList);
        dismissLoading();
        if (1 == isBack) {
            goWorkIntent();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases PageManager and unregisters from EventBus before the base teardown.
        if (pageManager != null) {
            pageManager.destory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveWorkFail(String msg) {
        dismissLoading();
        ToastUtils.toast(msg, this);
    }

    @Override
    public void onSaveOrderSuccess(Order order) {
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        goCartIntent();
    }

    @Override
    public void onSaveOrderFail(String msg) {
        dismissLoading();
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        ToastUtils.toast(msg, this);
    }

    @Override
    public void onFindWorkFail(String msg) {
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
            // pageOrder comes from the event's currentPage value, and a page with that order must
            // exist in mPages.
            Page currentPage = mPages.get(pageOrder);
            Bitmap bitmap = ImageUtil.makeCalendaryPagePre(mWorkId, currentPage);
            pageManager.updatePreview(currentPage.getId(), bitmap); //更新页面预览图
            adapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            String imagelist = new Gson().toJson(pathList);
            mWork.setSelectImages(imagelist);
            mWork.setFirstImage(pathList.get(0));
            Work.saveOnly(mWork);
        }
    }

    @Override
    public void onBackPressed() {
        //保存作品 并退出
        onToolBarLeftClick();
        if (popupWindow == null || !popupWindow.isShowing()) {
            super.onBackPressed();
        }
    }
}
