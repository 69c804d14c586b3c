/*
 * Shows the signed-in user's saved works as a swipeable list, split into completed and in-progress
 * tabs. Edit, preview, share and add-to-cart actions come from the list adapter through a
 * callback. WorkPresenter loads data and reports back through the WorkView callbacks. Both the
 * state query and the single-work lookup arrive in onFindSuccess, so the currentAction flag
 * decides whether a result refreshes the list or starts an upload and share. Adding to the cart
 * builds or updates a local Order, saves it through the presenter, records its id in preferences,
 * then opens the main screen.
 */
package com.ixvetro.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.iview.WorkView;
import com.ixvetro.app.activity.presenter.WorkPresenter;
import com.ixvetro.app.adapter.WorkListAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.ShareUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.net.HttpResult2;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksActivity extends BaseActionBarActivity implements WorkView {
    /**
     * Filled only by getInstance; nothing here assigns the running activity to it.
     */
    private static WorksActivity instance;
    /**
     * Created in initData; every load, lookup and order save goes through it.
     */
    private WorkPresenter workPresenter;

    @BindView(R.id.not_work)
    LinearLayout not_work;
    @BindView(R.id.work_listview)
    SlideAndDragListView list;
    @BindView(R.id.rootView)
    View mRootView;
    @BindView(R.id.complete_work_layout)
    TextView completedWork;
    @BindView(R.id.completing_work_layout)
    TextView completingWork;

    /**
     * Overwritten with the upload string of the work being shared in onFindSuccess.
     */
    private String detail = "";
    private int currentState = 1;//完成1 制作中0 删除2

    /**
     * Must be set before each presenter query, because onFindSuccess reads it to decide what the
     * returned list is for.
     */
    private int currentAction = 0;//当前操作 0 加载 1 分享

    /**
     * Replaced wholesale by each successful load; stays null until initData runs for a signed-in
     * user.
     */
    private List<Work> mTemplateList; // 数据源
    private WorkListAdapter workListAdapter;

    private Menu nMenu;

    /**
     * Callbacks the adapter invokes for a row's buttons; each acts on the tapped Work.
     */
    private WorkListAdapter.WorkManager workManager = new WorkListAdapter.WorkManager() {
        @Override
        public void delWork(final Work work) {
            new android.app.AlertDialog.Builder(WorksActivity.this).setTitle("确认删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The work is kept in storage and only marked deleted, then the current tab is
                    // reloaded.
                    work.setState(2);//设置删除标志
                    Work.save(work);
                    invalideList();
                }
            }).setNegativeButton("取消", null).show();
        }

        @Override
        public void editWork(Work work) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Type 2 opens the photo book editor and type 3 the calendar editor; any other type
            // shows a toast and returns before an activity is started.
            switch (work.getType()) {
                case 2:  //相册
                    bundle.putString("type", "photobook");
                    bundle.putString("from", "work");
                    intent.setClass(WorksActivity.this, PhotoBookGridViewActivity.class);
                    break;
                case 3: //台历
                    bundle.putString("type", "calendar");
                    bundle.putString("from", "work");
                    intent.setClass(WorksActivity.this, CalendarGridViewActivity.class);
                    break;
                default:
                    ToastUtils.toast("暂不支持此产品，请更新至最新版。", WorksActivity.this);
                    return;
            }
            bundle.putString("workid", work.getId());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

        @Override
        public void shareWork(Work work) {
            LogUtils.e("uploadGoods");
            // Marks the next onFindSuccess result as a share request rather than a list refresh.
            currentAction = 1;
            workPresenter.findWorkByWorkid(work.getId());
        }

        @Override
        public void nextBuy(Work work) {
            // The loading dialog is closed in onSaveOrderSuccess or onSaveOrderFail.
            showLoading("正在添加购物车，请稍后...");
            saveOrder(work);
        }

        @Override
        public void showPre(Work work) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Same type mapping as editWork, but opens the preview screens, and puts the work id
            // in the bundle inside each case.
            switch (work.getType()) {
                case 2:  //相册
                    bundle.putString("from", "work");
                    bundle.putString("workid", work.getId());
                    bundle.putString("type", "photobook");
                    intent.setClass(WorksActivity.this, PhotoBookPreViewActivity.class);

                    break;
                case 3:  //台历
                    bundle.putString("workid", work.getId());
                    bundle.putString("from", "work");
                    bundle.putString("type", "calendar");
                    intent.setClass(WorksActivity.this, CalendarPreViewActivity.class);

                    break;
                default:
                    ToastUtils.toast("暂不支持此产品，请更新至最新版。", WorksActivity.this);
                    return;
            }
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    private Order mOrder = null;


    public WorksActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by unregister in onDestroy; needed so onMessageEvent receives login events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.main_work);
    }

    @Override
    public void initView() {
        // The tab handlers only query when the adapter exists, which initData ensures only for a
        // signed-in user; the text colours switch either way.
        completedWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completingWork.setTextColor(Color.parseColor("#999999"));
                completedWork.setTextColor(Color.parseColor("#333333"));
                currentState = 1;
                if (workListAdapter != null) {
                    int userId = AppContext.getInstance().getUserDetailId();
                    currentAction = 0;
                    workPresenter.findWorkByState(userId, 1);
                    showLoading("");
                }
            }
        });
        completingWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completingWork.setTextColor(Color.parseColor("#333333"));
                completedWork.setTextColor(Color.parseColor("#999999"));
                currentState = 0;
                if (workListAdapter != null) {
                    int userId = AppContext.getInstance().getUserDetailId();
                    currentAction = 0;
                    workPresenter.findWorkByState(userId, 0);
                    showLoading("");
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitle("我的作品");
        initMenu();
        workPresenter = new WorkPresenter(this);
        // Signed-out users get only the empty view; no presenter query is made.
        if (AppContext.getInstance().isLogin()) {
            int userId = AppContext.getInstance().getUserDetailId();
            mTemplateList = new ArrayList<>();
            workListAdapter = new WorkListAdapter(this, mTemplateList);
            workListAdapter.setWorkManager(workManager);
            // The menu is built by initMenu just above, so it exists before it is attached.
            list.setMenu(nMenu);
            list.setAdapter(workListAdapter);

            initEvent();

            // The list is still empty here, so the empty view shows until the first result
            // arrives.
            initStateLayout();
            LogUtils.e("start:" + new Date(System.currentTimeMillis()));
            showLoading(" ");
            currentAction = 0;
            // The opening tab comes from the "action" extra and defaults to 1, the completed tab.
            currentState = getIntent().getIntExtra("action", 1);
            LogUtils.e("currentState:" + currentState);
            initBar();
            // Runs after initBar so the highlighted tab matches the state being queried.
            workPresenter.findWorkByState(userId, currentState);
        } else {
            not_work.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected tab gets the darker "#333333" text and the other tab the lighter "#999999"; any
     * state other than 0 highlights completed.
     */
    private void initBar() {
        if (currentState == 0) {
            completingWork.setTextColor(Color.parseColor("#333333"));
            completedWork.setTextColor(Color.parseColor("#999999"));
        } else {
            completingWork.setTextColor(Color.parseColor("#999999"));
            completedWork.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Toggles between the list and the empty view based on the current list size; callers run it
     * after each refresh.
     */
    private void initStateLayout() {
        if (mTemplateList.size() > 0) {
            not_work.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            not_work.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onToolBarLeftClick() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 3);
        startActivity(intent);
        finish();
    }

    /**
     * Description: 初始化Menu
     */
    public void initMenu() {
        // One red "删除" button, 120 wide, with direction -1; this value is what onMenuItemClick
        // checks to map button 0 to a delete.
        nMenu = new Menu(false);
        nMenu.addItem(new MenuItem.Builder()
                .setWidth(120)
                .setBackground(ContextCompat.getDrawable(this, R.color.red))
                .setText("删除")
                .setTextColor(0xFFFFFFFF)
                .setDirection(-1)
                .setTextSize(15)
                .build());
    }


    /**
     * Description:刷新本地缓存工程列表
     */
    private void invalideList() {
        // Reloads whichever tab is showing; currentAction is reset so the result replaces the
        // list.
        int userId = AppContext.getInstance().getUserDetailId();
        currentAction = 0;
        workPresenter.findWorkByState(userId, currentState);
    }


    /**
     * Description:保存订单
     */
    private void saveOrder(Work mWork) {
        // Re-reads the work from storage by id, so the order uses its saved fields rather than the
        // adapter's copy.
        Work work = Work.findById(mWork.getId());
        String detail = Work.getUploadString(work);
        List<Order> mOrders = Order.findByUserAndWork(AppContext.getInstance().getUserDetailId(), work.getId());
        // At most one order per user and work is used: the first match is updated, otherwise a new
        // one is created.
        if (mOrders != null && mOrders.size() > 0) {  // 本地订单存在该分类  更新订单信息
            mOrder = mOrders.get(0);
            mOrder.setDgid(work.getTemplate().getDgid());
            // Keeps the template name only when the existing order has no goods name; otherwise
            // takes the work's current goods name.
            if (TextUtils.isEmpty(mOrder.getGoodsname())) {
                mOrder.setGoodsname(work.getTemplate().getName()); // 默认名称
            } else {
                mOrder.setGoodsname(work.gettGoodsName());
            }
            mOrder.setGoodsimage(work.getFirstImage());
            mOrder.setSelectImgs(work.getSelectImages());
            mOrder.setUserId(AppContext.getInstance().getUserDetailId());
            mOrder.setFirstImg(work.getFirstImage());
            mOrder.setDetail(detail);
            // Each repeat add bumps the count, e.g. 2 becomes 3, while total is set from the
            // template price alone.
            mOrder.setNum(mOrder.getNum() + 1);   //数量加1
            mOrder.setPrice(work.getTemplate().getPrice());
            mOrder.setTotal(work.getTemplate().getPrice() * 1f); //总价
            mOrder.setDate(System.currentTimeMillis());
            mOrder.setType(3);
            // The second argument is 1 when updating an existing order and 0 when saving a new
            // one.
            workPresenter.saveOrder(mOrder, 1);
        } else {
            // A random UUID becomes the new order's id; workId is set only on this branch, so
            // later lookups by user and work find it.
            String orderId = UUID.randomUUID().toString();
            mOrder = new Order();
            mOrder.setId(orderId);
            mOrder.setDgid(work.getTemplate().getDgid());
            mOrder.setGoodsname(work.gettGoodsName());
            mOrder.setGoodsimage(work.getFirstImage());
            mOrder.setSelectImgs(work.getSelectImages());
            mOrder.setUserId(AppContext.getInstance().getUserDetailId());
            mOrder.setFirstImg(work.getFirstImage());
            mOrder.setDetail(detail);
            mOrder.setNum(1);
            mOrder.setPrice(work.getTemplate().getPrice());
            mOrder.setTotal(work.getTemplate().getPrice() * 1f);
            mOrder.setDate(System.currentTimeMillis());
            mOrder.setWorkId(work.getId());
            mOrder.setType(3);
            workPresenter.saveOrder(mOrder, 0);
        }
    }


    @Override
    public void onSaveOrderSuccess(String msg) {
        // Records the order id in the comma-separated "orders" preference and then opens the main
        // screen at tab index 1.
        dismissLoading();
        //跳转至购物车界面
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        String orders = (String) SPUtils.get(this, "orders", "");

        // Appends the id only if it is not already present, e.g. "a,b" with id c becomes "a,b,c",
        // while id b leaves it unchanged; an empty value becomes just the id.
        if (!TextUtils.isEmpty(orders)) {
            String[] ids = orders.split(",");
            boolean isexist = false;
            for (int i = 0; i < ids.length; i++) {
                if (mOrder.getId().equals(ids[i])) {
                    isexist = true;
                    break;
                }
            }
            if (!isexist) {
                orders += "," + mOrder.getId();
            }
        } else {
            orders = mOrder.getId();
        }

        // Saved even when unchanged, before the screen switch.
        SPUtils.put(this, "orders", orders);

        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveOrderFail(String msg) {
        dismissLoading();
        ToastUtils.toast(msg, this);
    }

    /**
     * Double-checked lazy creation of a single shared object through the plain constructor.
     */
    public static WorksActivity getInstance() {
        if (instance == null)
            synchronized (WorksActivity.class) {
                if (instance == null)
                    instance = new WorksActivity();
            }
        return instance;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        long code = event.getCode();
        // Only the login-success code is handled; initData then rebuilds the presenter, adapter
        // and menu and loads the list.
        if (code == MessageEvent.LOGIN_SUC) {
            initData();
        }
    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initEvent() {

        // The scroll callbacks only log.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                LogUtils.e("onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.e("onScroll");
            }
        });
        // Lets the adapter update a row's view when its slide menu opens or closes.
        list.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {
            @Override
            public void onSlideOpen(View view, View parentView, int position, int direction) {

                workListAdapter.resetView(view, "open");

            }

            @Override
            public void onSlideClose(View view, View parentView, int position, int direction) {

                workListAdapter.resetView(view, "close");
            }
        });
        list.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // 返回值交给列表处理：0 无操作，1 关闭菜单，2 删除该项
                int b = 0;
                // Only the direction -1 menu exists, so tapping its first button returns 2 and the
                // list animates the row out before the delete listener runs.
                switch (direction) {
                    case -1:
                        LogUtils.e("buttonPosition:" + buttonPosition);
                        switch (buttonPosition) {
                            case 0:
                                b = 2;
                                break;
                        }
                        break;

                    case 1:
                        switch (buttonPosition) {
                            case 1:
                                b = 1;
                                break;
                        }
                        break;
                }
                return b;
            }
        });
        list.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener() {
            @Override
            public void onItemDeleteAnimationFinished(View view, int position) {
                // The position indexes the current data list; delWork asks for confirmation, and
                // the stored work is marked deleted only if the user confirms.
                workManager.delWork(mTemplateList.get(position));
                workListAdapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onFindSuccess(List<Work> list) {
        LogUtils.e("end:" + new Date(System.currentTimeMillis()));
        dismissLoading();
        // Action 0 is a tab load: the new list replaces the old one and the empty view is updated.
        if (currentAction == 0) {
            mTemplateList = list;
            if (workListAdapter != null) {
                workListAdapter.refresh(mTemplateList);
            }
            initStateLayout();
        } else {
            // Otherwise this is a share lookup: only the first work returned is used, and nothing
            // is uploaded if its upload string is null or empty.
            if (list != null && list.size() > 0) {
                final Work work = list.get(0);
                detail = work.getUploadString();
                if (detail != null && detail.length() > 0) {
                    //上传到服务器
                    NetWork.getNetService().uploadGoods(AppContext.getInstance().getUserDetailInfo().getMemberId() + "", work.getTemplate().getDgid() + "", "-1", detail).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Consumer<HttpResult2>() {
                                @Override
                                public void accept(@NonNull HttpResult2 httpResult2) throws Exception {
                                    // Only a result of "ok" stores the server id on the work and
                                    // opens sharing; type 3 uses the calendar share, every other
                                    // type the general one.
                                    if (httpResult2.getResult().equals("ok")) {
                                        work.setServerId(httpResult2.getId());
                                        Work.save(work);
                                        if (work.getType() == 3) {
                                            ShareUtil.shareWorkCal(WorksActivity.this, httpResult2.getId(), work.getTemplate().getGoodsname(), work.getFirstImage());
                                        } else {
                                            ShareUtil.shareWork(WorksActivity.this, httpResult2.getId(), work.getTemplate().getGoodsname(), work.getFirstImage());
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // Upload errors are only printed; no message reaches the user.
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onFindEmpty() {
        dismissLoading();
        mTemplateList.clear();
        if (workListAdapter != null) {
            workListAdapter.refresh(mTemplateList);
        }
        initStateLayout();
    }

    @Override
    public void onFindFail(String msg) {
        // The current list is left as it was; only a toast reports the failure.
        dismissLoading();
        ToastUtils.toast(msg, this);
    }
}
