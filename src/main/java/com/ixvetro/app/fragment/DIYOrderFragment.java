/*
 * Shows the signed-in user's orders in four pull-to-refresh lists (all, unpaid, not received,
 * complete), each with its own adapter and page counter. Tapping a tab header highlights it, shows
 * only its list and asks that list to refresh. A refresh runs ReFreshOrderTask, which posts page 1
 * for the current orderType, stores the server's total page count in pagingPage, sets that tab's
 * counter to 2 and replaces the list's rows. A pull-up runs LoadOrderTask, which fetches the tab's
 * current page only while it does not exceed pagingPage, then appends the rows. Both tasks read
 * orderType to choose the request type and the target list, and both set start so the next tab tap
 * is accepted.
 */
package com.ixvetro.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.custom.NewOrderItemAdapter;
import com.ixvetro.app.pojo.OrderItem;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.OrderResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

/**
 * Fragment that also acts as the refresh, load-more and click listener for all four lists and tab
 * headers, so each callback branches on orderType or the clicked view id.
 */
@SuppressLint("ResourceAsColor")
public class DIYOrderFragment extends Fragment implements IXListViewRefreshListener, IXListViewLoadMore,
        View.OnClickListener {

    private AppContext appContext;
    private UserInfo info;
    /**
     * Tab codes: each is sent as the "type" request parameter and picks which list, adapter and
     * page counter a task uses.
     */
    public static final int ALL_ORDER = 0;
    public static final int NO_PAY = 1;
    public static final int NO_REC = 2;
    public static final int COMPLETE = 3;
    private NewOrderItemAdapter allOrderAdapter;
    private NewOrderItemAdapter noPayOrderAdapter;
    private NewOrderItemAdapter noRecOrderAdapter;
    private NewOrderItemAdapter completeOrderAdapter;
    private View layout;
    private XListView allOrderListView;
    private XListView noPayOrderListView;
    private XListView noRecOrderListView;
    private XListView completeOrderListView;
    private LinearLayout order_all;
    private LinearLayout order_nopay;
    private LinearLayout order_norec;
    private LinearLayout order_complete;
    private TextView order_all_text;
    private TextView order_nopay_text;
    private TextView order_norec_text;
    private TextView order_complete_text;
    private TextView order_all_line;
    private TextView order_nopay_line;
    private TextView order_norec_line;
    private TextView order_complete_line;
    /**
     * Total page count from the last successful refresh. At -1 the check in LoadOrderTask
     * (pagingPage >= page, with page at least 1) fails, so no load-more request is sent before a
     * refresh succeeds.
     */
    private int pagingPage = -1;
    /**
     * Currently shown tab; read by the tasks when they build the request and again in
     * onPostExecute to choose the list.
     */
    private int orderType = ALL_ORDER;
    /**
     * Next page to request per tab. A successful refresh leaves it at 2, and each successful
     * load-more adds 1.
     */
    private int allPage = 1;
    private int noPayPage = 1;
    private int noRecPage = 1;
    private int completePage = 1;

    /**
     * Buffer handed from background work to onPostExecute. Both tasks write it, and onLoadMore
     * empties it before each load.
     */
    private List<OrderItem> items = new ArrayList<OrderItem>();
    /**
     * Gate for tab taps: false until some task's onPostExecute has run, and set back to false
     * after each accepted tap.
     */
    private Boolean start = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.main_order, container, false);
        initView();
        return layout;
    }

    /**
     * Runs from onCreateView and again from onResume. Each run looks the views up again and gives
     * every list a new empty adapter, so rows shown earlier are dropped until the next refresh
     * fills them.
     */
    public void initView() {
        // 全部订单
        Log.i("my order", "------------");
        order_all = (LinearLayout) layout.findViewById(R.id.order_all);
        order_all_text = (TextView) layout.findViewById(R.id.order_all_text);
        order_all_line = (TextView) layout.findViewById(R.id.order_all_line);
        order_all.setOnClickListener(this);
        allOrderAdapter = new NewOrderItemAdapter(getActivity(),
                new ArrayList<OrderItem>());
        allOrderListView = (XListView) layout.findViewById(R.id.my_order_list);
        allOrderListView.setAdapter(allOrderAdapter);
        allOrderListView.setPullLoadEnable(this);
        allOrderListView.setPullRefreshEnable(this);
        // Only the all-orders list is asked to start refreshing here; the other lists wait until
        // their tab is tapped.
        allOrderListView.startRefresh();
        // 未付款订单
        order_nopay = (LinearLayout) layout.findViewById(R.id.order_nopay);
        order_nopay_text = (TextView) layout.findViewById(R.id.order_nopay_text);
        order_nopay_line = (TextView) layout.findViewById(R.id.order_nopay_line);
        order_nopay.setOnClickListener(this);
        noPayOrderAdapter = new NewOrderItemAdapter(getActivity(),
                new ArrayList<OrderItem>());
        noPayOrderListView = (XListView) layout.findViewById(R.id.nopay_order_list);
        noPayOrderListView.setAdapter(noPayOrderAdapter);
        noPayOrderListView.setPullLoadEnable(this);
        noPayOrderListView.setPullRefreshEnable(this);

        // 未收货订单
        order_norec = (LinearLayout) layout.findViewById(R.id.order_norec);
        order_norec_text = (TextView) layout.findViewById(R.id.order_norec_text);
        order_norec_line = (TextView) layout.findViewById(R.id.order_norec_line);
        order_norec.setOnClickListener(this);
        noRecOrderAdapter = new NewOrderItemAdapter(getActivity(),
                new ArrayList<OrderItem>());
        noRecOrderListView = (XListView) layout.findViewById(R.id.norec_order_list);
        noRecOrderListView.setAdapter(noRecOrderAdapter);
        noRecOrderListView.setPullLoadEnable(this);
        noRecOrderListView.setPullRefreshEnable(this);

        order_complete = (LinearLayout) layout.findViewById(R.id.order_complete);
        order_complete_text = (TextView) layout.findViewById(R.id.order_complete_text);
        order_complete_line = (TextView) layout.findViewById(R.id.order_complete_line);
        order_complete.setOnClickListener(this);
        completeOrderAdapter = new NewOrderItemAdapter(getActivity(),
                new ArrayList<OrderItem>());
        completeOrderListView = (XListView) layout.findViewById(R.id.complete_order_list);
        completeOrderListView.setAdapter(completeOrderAdapter);
        completeOrderListView.setPullLoadEnable(this);
        completeOrderListView.setPullRefreshEnable(this);

        // User info supplies the credentials for every request. When it is null, both tasks skip
        // the network and leave the lists unchanged.
        appContext = (AppContext) getActivity().getApplicationContext();
        info = appContext.getUserInfo();
        // Clears every highlight first, then marks only the header matching orderType, so exactly
        // one tab shows red.
        isshow();
        switch (orderType) {
            case NO_PAY:
                order_nopay_line.setBackgroundColor(Color.RED);
                order_nopay_text.setTextColor(Color.RED);
                break;
            case NO_REC:
                order_norec_line.setBackgroundColor(Color.RED);
                order_norec_text.setTextColor(Color.RED);
                break;
            case COMPLETE:
                order_complete_line.setBackgroundColor(Color.RED);
                order_complete_text.setTextColor(Color.RED);
                break;
            default:
                order_all_line.setBackgroundColor(Color.RED);
                order_all_text.setTextColor(Color.RED);
                break;
        }

    }


    /**
     * Resets all four tab headers to the unselected look (white underline, order_hidden text
     * colour). Callers then paint the chosen tab red.
     */
    private void isshow() {
        order_all_line.setBackgroundColor(Color.WHITE);
        order_nopay_line.setBackgroundColor(Color.WHITE);
        order_norec_line.setBackgroundColor(Color.WHITE);
        order_complete_line.setBackgroundColor(Color.WHITE);
        order_all_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_nopay_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_norec_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_complete_text.setTextColor(getResources().getColor(R.color.order_hidden));
    }

    /**
     * Emptying items first means that if the task sends no request (no more pages, no user info,
     * IOException), onPostExecute sees an empty list and only stops the load-more indicator.
     */
    @Override
    public void onLoadMore() {
        items.clear();
        new LoadOrderTask().execute();
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads page 1 for the tab in orderType.
        new ReFreshOrderTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Taps made while start is false are ignored completely, with no highlight change and no
        // tab switch.
        if (start) {
            Log.e("my order", "v:" + v.getId());
            isshow();
            if (v.getId() == R.id.order_all) {

                order_all_line.setBackgroundColor(Color.RED);
                order_all_text.setTextColor(Color.RED);
                Log.e("my order", "v:" + v.getId());
                orderType = ALL_ORDER;
                allOrderListView.setVisibility(View.VISIBLE);
                noPayOrderListView.setVisibility(View.GONE);
                noRecOrderListView.setVisibility(View.GONE);
                completeOrderListView.setVisibility(View.GONE);
                // Only the chosen list stays visible; the other three are set GONE, and the chosen
                // one is asked to refresh.
                allOrderListView.startRefresh();
            } else if (v.getId() == R.id.order_nopay) {
                order_nopay_line.setBackgroundColor(Color.RED);
                order_nopay_text.setTextColor(Color.RED);
                orderType = NO_PAY;
                allOrderListView.setVisibility(View.GONE);
                noPayOrderListView.setVisibility(View.VISIBLE);
                noRecOrderListView.setVisibility(View.GONE);
                completeOrderListView.setVisibility(View.GONE);
                noPayOrderListView.startRefresh();
            } else if (v.getId() == R.id.order_norec) {
                order_norec_line.setBackgroundColor(Color.RED);
                order_norec_text.setTextColor(Color.RED);
                orderType = NO_REC;
                allOrderListView.setVisibility(View.GONE);
                noPayOrderListView.setVisibility(View.GONE);
                noRecOrderListView.setVisibility(View.VISIBLE);
                completeOrderListView.setVisibility(View.GONE);
                noRecOrderListView.startRefresh();
            } else if (v.getId() == R.id.order_complete) {
                order_complete_line.setBackgroundColor(Color.RED);
                order_complete_text.setTextColor(Color.RED);
                orderType = COMPLETE;
                allOrderListView.setVisibility(View.GONE);
                noPayOrderListView.setVisibility(View.GONE);
                noRecOrderListView.setVisibility(View.GONE);
                completeOrderListView.setVisibility(View.VISIBLE);
                completeOrderListView.startRefresh();
            }
            // Blocks further taps until a task's onPostExecute sets start back to true.
            start = false;
        }
    }

    /**
     * Returns the counter for the given tab code. Any other value falls back to allPage; for
     * example, with noPayPage = 3, getCurrentPage(NO_PAY) returns 3.
     */
    public synchronized int getCurrentPage(int orderType) {
        int page = allPage;
        switch (orderType) {
            case ALL_ORDER:
                page = allPage;
                break;
            case NO_PAY:
                page = noPayPage;
                break;
            case NO_REC:
                page = noRecPage;
                break;
            case COMPLETE:
                page = completePage;
                break;
        }
        return page;
    }

    /**
     * Advances the counter of the tab in the orderType field, not a passed value, so it must run
     * while orderType still names the tab that was just fetched.
     */
    private void addCurrentPage() {
        switch (orderType) {
            case ALL_ORDER:
                allPage++;
                break;
            case NO_PAY:
                noPayPage++;
                break;
            case NO_REC:
                noRecPage++;
                break;
            case COMPLETE:
                completePage++;
                break;
        }
    }

    /**
     * 刷新本地分页数量
     */
    private void changePage() {
        switch (orderType) {
            case ALL_ORDER:
                allPage = 1;
                break;
            case NO_PAY:
                noPayPage = 1;
                break;
            case NO_REC:
                noRecPage = 1;
                break;
            case COMPLETE:
                completePage = 1;
                break;
        }
    }

    /**
     * Appends the next page of the current tab to its list.
     */
    class LoadOrderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Without user info, nothing is requested and items stays as onLoadMore left it
            // (empty).
            if (info == null) {
                return null;
            }
            Map<String, String> ps = new HashMap<String, String>();
            ps.put("userName", info.getUserName());
            ps.put("pwd", info.getPwd());
            ps.put("type", orderType + "");
            ps.put("page", getCurrentPage(orderType) + "");
            if (info.getAutologin() == 1) {
                ps.put("auto", "1");
            }
            // 还有分页数
            if (pagingPage >= getCurrentPage(orderType)) {
                try {
                    String res = OkHttpUtil.post("https://www.shop.example/app/appphone_member_neworders.do", ps);
                    Log.e("my order", "res:" + res);
                    OrderResult orderResult = JSON.parseObject(res,
                            OrderResult.class);
                    Log.e("my order", orderResult.toString());
                    if ("success".equals(orderResult.getRes())) {
                        // The counter advances only when the response reports "success". On an
                        // IOException the stack trace is printed and items stays empty.
                        items = orderResult.getList();
                        addCurrentPage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list is chosen by orderType when the task finishes, not when it started. The
            // load-more indicator is stopped whether or not rows were added.
            if (orderType == ALL_ORDER) {
                Log.i("allOrderAdapter", "allOrderAdapter" + allOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    allOrderAdapter.addAll(items);
                    allOrderAdapter.notifyDataSetChanged();
                }
                allOrderListView.stopLoadMore();
            } else if (orderType == NO_PAY) {
                Log.i("allOrderAdapter", "noPayOrderAdapter" + noPayOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    noPayOrderAdapter.addAll(items);
                    noPayOrderAdapter.notifyDataSetChanged();
                }
                noPayOrderListView.stopLoadMore();
            } else if (orderType == NO_REC) {
                Log.i("allOrderAdapter", "noRecOrderAdapter" + noRecOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    noRecOrderAdapter.addAll(items);
                    noRecOrderAdapter.notifyDataSetChanged();
                }
                noRecOrderListView.stopLoadMore();
            } else if (orderType == COMPLETE) {
                Log.i("allOrderAdapter", "completeOrderAdapter" + completeOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    completeOrderAdapter.addAll(items);
                    completeOrderAdapter.notifyDataSetChanged();
                }
                completeOrderListView.stopLoadMore();
            }
            // Any finished load re-enables tab taps.
            start = true;
        }

    }

    /**
     * Reloads page 1 of the current tab and replaces its rows.
     */
    class ReFreshOrderTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty for each task instance, so a skipped or failed request hands an empty list
         * to onPostExecute.
         */
        private List<OrderItem> loaded = new ArrayList<OrderItem>();

        @Override
        protected synchronized Void doInBackground(Void... params) {
            if (info != null) {
                Map<String, String> ps = new HashMap<String, String>();
                ps.put("userName", info.getUserName());
                ps.put("pwd", info.getPwd());
                ps.put("type", orderType + "");
                // Always page 1, whatever the counter holds.
                ps.put("page", "1");

                if (info.getAutologin() == 1) {
                    ps.put("auto", "1");
                }
                try {
                    Log.i("getCurrentPag", "？？？？");
                    String res = OkHttpUtil.post("https://www.shop.example/app/appphone_member_neworders.do", ps);
                    Log.e("my order", "res:" + res);
                    OrderResult orderResult = JSON.parseObject(res,
                            OrderResult.class);
                    if ("success".equals(orderResult.getRes())) {
                        // The total page count becomes the upper bound that LoadOrderTask checks
                        // before each request.
                        pagingPage = orderResult.getTotalNumberOfPages();
                        Log.i("my order", pagingPage + "");
                        loaded = orderResult.getList();
                        // 初始化分页
                        changePage();
                        addCurrentPage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result) {
            // The result goes through the shared items field.
            items = loaded;

            if (orderType == ALL_ORDER) {
                // Old rows are replaced only when the result is non-empty. An empty or failed
                // refresh keeps the previous rows and just stops the refresh indicator.
                if (items != null && items.size() > 0 && allOrderAdapter != null) {
                    allOrderAdapter.removeAll();
                    allOrderAdapter.addAll(items);
                    allOrderAdapter.notifyDataSetChanged();
                }
                allOrderListView.stopRefresh();
            } else if (orderType == NO_PAY) {
                if (items != null && items.size() > 0 && noPayOrderAdapter != null) {
                    noPayOrderAdapter.removeAll();
                    noPayOrderAdapter.addAll(items);
                    noPayOrderAdapter.notifyDataSetChanged();
                }
                noPayOrderListView.stopRefresh();
            } else if (orderType == NO_REC) {
                if (items != null && items.size() > 0 && noRecOrderAdapter != null) {
                    noRecOrderAdapter.removeAll();
                    noRecOrderAdapter.addAll(items);
                    noRecOrderAdapter.notifyDataSetChanged();
                }
                noRecOrderListView.stopRefresh();
            } else if (orderType == COMPLETE) {
                if (items != null && items.size() > 0 && noRecOrderAdapter != null) {
                    completeOrderAdapter.removeAll();
                    completeOrderAdapter.addAll(items);
                    completeOrderAdapter.notifyDataSetChanged();
                }
                completeOrderListView.stopRefresh();
            }
            // Any finished refresh re-enables tab taps.
            start = true;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds views and adapters (so initView also runs once after onCreateView) and then
        // refreshes the tab in orderType.
        initView();
        new ReFreshOrderTask().execute();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the page counters, pagingPage and orderType to their starting values and drops the
     * references to lists, adapters, tab headers and items. initView must run again before any tap
     * or task touches them.
     */
    public void initEmpty() {

        allOrderListView = null;
        noPayOrderListView = null;
        noRecOrderListView = null;
        completeOrderListView = null;
        allOrderAdapter = null;
        noPayOrderAdapter = null;
        noRecOrderAdapter = null;
        completeOrderAdapter = null;
        order_all = null;
        order_nopay = null;
        order_norec = null;
        order_complete = null;
        allPage = 1;
        noPayPage = 1;
        noRecPage = 1;
        completePage = 1;
        pagingPage = -1;
        if (items != null) {
            items.clear();
            items = null;
        }
        orderType = ALL_ORDER;
    }

}
