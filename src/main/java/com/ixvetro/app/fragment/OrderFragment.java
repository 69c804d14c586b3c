/*
 * Shows the user's orders in a list with four tabs: all, awaiting payment, awaiting receipt and
 * completed. Each tab has its own adapter and page counter. Pull-to-refresh runs ReFreshOrderTask,
 * which posts the user's login fields, the tab type and page 1, parses the JSON reply with Gson
 * into OrderResult and replaces the selected tab's rows. Load-more, and a click on an empty tab,
 * run LoadOrderTask, which requests the tab's next page and appends it. Both tasks share items,
 * orderType and the page counters across the background and UI threads, and the start flag gates
 * tab clicks.
 */
package com.ixvetro.app.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.adapter.OrderItemAdapter;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.OrderItem;
import com.ixvetro.app.model.OrderResult;
import com.ixvetro.app.util.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * These values are sent as the type request parameter and also index tabPages, so they must
     * stay within 0..3.
     */
    public static final int ALL_ORDER = 0;      //全部订单
    public static final int NO_PAY = 1;         //待付款
    public static final int NO_REC = 2;         //待收货
    public static final int COMPLETE = 3;       //已完成

    @BindView(R.id.swipe_target)
    ListView mListView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.order_nopay_text)
    TextView order_nopay_text;
    @BindView(R.id.order_norec_text)
    TextView order_norec_text;
    @BindView(R.id.order_complete_text)
    TextView order_complete_text;
    @BindView(R.id.order_all_text)
    TextView order_all_text;

    /**
     * Holds the total page count from the latest successful refresh; the code here only assigns
     * and logs it.
     */
    private int pagingPage = -1;
    /**
     * Holds the total page count per tab, indexed by orderType; -1 means not yet known, which lets
     * LoadOrderTask fetch without a page bound.
     */
    private final int[] tabPages = {-1, -1, -1, -1};
    /**
     * Holds the selected tab. Each task reads it when it runs and again in onPostExecute, so a
     * result lands in whichever tab is selected at that moment.
     */
    private int orderType = 0;
    /**
     * Next page to request for each tab; starts at 1 and is bumped by addCurrentPage after each
     * successful response.
     */
    private int allPage = 1, noPayPage = 1, noRecPage = 1, completePage = 1;
    private static OrderFragment instance;

    /**
     * One adapter per tab keeps each tab's loaded rows while the user switches; onClick only swaps
     * which one the ListView shows.
     */
    private OrderItemAdapter allOrderAdapter, noPayOrderAdapter, noRecOrderAdapter, completeOrderAdapter;

    private User info;
    /**
     * Filled on the background thread and read in onPostExecute; ReFreshOrderTask clears and fills
     * it in place, while LoadOrderTask replaces the reference.
     */
    private List<OrderItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.main_order, container, false);
        initView(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops a destroyed older fragment from clearing a newer shared
        // instance.
        if (instance == this)
            instance = null;
    }

    /**
     * Must run on the inflated layout because ButterKnife binds the annotated views from it; it
     * then starts the first refresh of the all-orders tab.
     */
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // 设置刷新 加载更多
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        allOrderAdapter = new OrderItemAdapter(getActivity(), new ArrayList<OrderItem>());
        noPayOrderAdapter = new OrderItemAdapter(getActivity(), new ArrayList<OrderItem>());
        noRecOrderAdapter = new OrderItemAdapter(getActivity(), new ArrayList<OrderItem>());
        completeOrderAdapter = new OrderItemAdapter(getActivity(), new ArrayList<OrderItem>());
        mListView.setAdapter(allOrderAdapter);
        info = AppContext.getInstance().getUserDetailInfo();
        // All labels are greyed first, then the default tab is marked red.
        isshow();
        order_all_text.setTextColor(Color.RED);
        new ReFreshOrderTask().execute();
        // Shows the refresh spinner at once; the refresh task's onPostExecute hides it again.
        swipeToLoadLayout.setRefreshing(true);

    }

    /**
     * Gates tab clicks: false until the first task finishes, and set false again while a
     * click-triggered initial load runs.
     */
    private Boolean start = false;

    /**
     * Resets all four tab labels to the hidden color; callers then paint the chosen tab red.
     */
    private void isshow() {
        order_all_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_nopay_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_norec_text.setTextColor(getResources().getColor(R.color.order_hidden));
        order_complete_text.setTextColor(getResources().getColor(R.color.order_hidden));
    }

    @Override
    public void onLoadMore() {
        items.clear();
        new LoadOrderTask().execute();
    }

    @Override
    public void onRefresh() {
        swipeToLoadLayout.setRefreshing(true);
        new ReFreshOrderTask().execute();
    }

    /**
     * Reloads page 1 of the selected tab and replaces that tab's rows with the result.
     */
    class ReFreshOrderTask extends AsyncTask<Void, Void, Void> {
        private boolean ok;

        @Override
        protected synchronized Void doInBackground(Void... params) {
            if (items != null)
                items.clear();
            info = AppContext.getInstance().getUserDetailInfo();
            if (info != null) {
                Map<String, String> ps = new HashMap<>();
                ps.put("userName", info.getUserName());
                ps.put("pwd", info.getPwd());
                // The tab is sent as its number, e.g. NO_REC sends "2".
                ps.put("type", orderType + "");
                ps.put("page", "1");
                // The auto field is added only when the user's auto-login value is 1; otherwise it
                // is left out.
                if (info.getAutoLogin() == 1)
                    ps.put("auto", "1");
                try {
                    String res = OkHttpUtil.post("https://www.orders.example/app/appphone_member_neworders.do", ps);
                    if (res != null) {
                        OrderResult or = new Gson().fromJson(res, OrderResult.class);
                        if (or != null && "success".equals(or.getRes())) {
                            pagingPage = or.getTotalNumberOfPages();
                            // Stores the tab's total page count so LoadOrderTask can stop
                            // requesting past the last page.
                            tabPages[orderType] = pagingPage;
                            Log.i("my order", pagingPage + "");
                            if (or.getList() != null)
                                items.addAll(or.getList());
                            // The counter is reset, then incremented: changePage sets it to 1 and
                            // addCurrentPage makes it 2, so the next load-more asks for page 2.
                            changePage();
                            addCurrentPage();
                            // ok stays false on a null reply, a res other than "success" or a
                            // caught exception, and onPostExecute then leaves the adapter
                            // untouched.
                            ok = true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result) {
            // Picks the adapter from orderType as it stands now, not as it was when the request
            // was sent.
            if (orderType == ALL_ORDER) {
                if (items != null && ok) {
                    if (allOrderAdapter != null) {
                        allOrderAdapter.removeAll();
                        allOrderAdapter.addAll(items);
                        allOrderAdapter.notifyDataSetChanged();
                    }
                }
            } else if (orderType == NO_PAY) {
                if (items != null && ok) {
                    if (noPayOrderAdapter != null) {
                        noPayOrderAdapter.removeAll();
                        noPayOrderAdapter.addAll(items);
                        noPayOrderAdapter.notifyDataSetChanged();
                    }
                }
            } else if (orderType == NO_REC) {
                if (items != null && ok) {
                    if (noRecOrderAdapter != null) {
                        noRecOrderAdapter.removeAll();
                        noRecOrderAdapter.addAll(items);
                        noRecOrderAdapter.notifyDataSetChanged();
                    }
                }
            } else if (orderType == COMPLETE) {
                if (items != null && ok) {
                    if (noRecOrderAdapter != null) {
                        completeOrderAdapter.removeAll();
                        completeOrderAdapter.addAll(items);
                        completeOrderAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Re-enables tab clicks and hides the spinner whether or not the refresh succeeded.
            start = true;
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @OnClick({R.id.order_all_text, R.id.order_norec_text, R.id.order_nopay_text, R.id.order_complete_text})
    public void onClick(final View v) {
        // Clicks are ignored while start is false, so no second initial load can begin before the
        // first finishes.
        if (start) {
            isshow();
            if (v.getId() == R.id.order_all_text) {
                order_all_text.setTextColor(Color.RED);
                orderType = ALL_ORDER;
                mListView.setAdapter(allOrderAdapter);
            } else if (v.getId() == R.id.order_nopay_text) {
                order_nopay_text.setTextColor(Color.RED);
                orderType = NO_PAY;
                mListView.setAdapter(noPayOrderAdapter);
            } else if (v.getId() == R.id.order_norec_text) {
                order_norec_text.setTextColor(Color.RED);
                orderType = NO_REC;
                mListView.setAdapter(noRecOrderAdapter);
            } else if (v.getId() == R.id.order_complete_text) {
                order_complete_text.setTextColor(Color.RED);
                orderType = COMPLETE;
                mListView.setAdapter(completeOrderAdapter);
            }

            // The adapter just set is read back; a tab with no rows yet triggers its first load.
            OrderItemAdapter adapter = (OrderItemAdapter) mListView.getAdapter();
            if (adapter.getCount() == 0) {
                // Uses the append path, so a fresh tab requests its counter's value, which is 1
                // before any load.
                new LoadOrderTask().execute();
                start = false;
            }
        }
    }


    /**
     * Fetches the selected tab's next page and appends its rows to that tab's adapter.
     */
    class LoadOrderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Starts from an empty list so a skipped or failed request appends nothing.
            items = new ArrayList<>();
            info = AppContext.getInstance().getUserDetailInfo();
            if (info != null) {
                Map<String, String> ps = new HashMap<>();
                ps.put("userName", info.getUserName());
                ps.put("pwd", info.getPwd());
                ps.put("type", orderType + "");
                ps.put("page", getCurrentPage(orderType) + "");
                if (info.getAutoLogin() == 1) {
                    ps.put("auto", "1");
                }
                // Fetches only when the total is unknown or the requested page is within it.
                // Example: tabPages holds 3 and the counter is 4, so the request is skipped, items
                // stays empty and only the spinner is stopped.
                if (tabPages[orderType] < 0 || tabPages[orderType] >= OrderFragment.this.getCurrentPage(orderType)) {
                    try {
                        String res = OkHttpUtil.post("https://www.orders.example/app/appphone_member_neworders.do", ps);
                        if (res != null) {
                            OrderResult or = new Gson().fromJson(res, OrderResult.class);
                            Log.e("my order", String.valueOf(or));
                            if (or != null && "success".equals(or.getRes())) {
                                // May become null if the reply has no list; onPostExecute checks
                                // for null before appending.
                                items = or.getList();
                                // Each page reply refreshes the tab's total, so the bound check
                                // follows the server's current count.
                                tabPages[orderType] = or.getTotalNumberOfPages();
                                addCurrentPage();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (orderType == ALL_ORDER) {
                Log.i("allOrderAdapter", "allOrderAdapter" + allOrderAdapter.getCount());
                // Rows are appended without clearing, since earlier pages are already in the
                // adapter.
                if (items != null && items.size() > 0) {
                    allOrderAdapter.addAll(items);
                    allOrderAdapter.notifyDataSetChanged();
                }
            } else if (orderType == NO_PAY) {
                Log.i("allOrderAdapter", "noPayOrderAdapter" + noPayOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    noPayOrderAdapter.addAll(items);
                    noPayOrderAdapter.notifyDataSetChanged();
                }
            } else if (orderType == NO_REC) {
                Log.i("allOrderAdapter", "noRecOrderAdapter" + noRecOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    noRecOrderAdapter.addAll(items);
                    noRecOrderAdapter.notifyDataSetChanged();
                }
            } else if (orderType == COMPLETE) {
                Log.i("allOrderAdapter", "completeOrderAdapter" + completeOrderAdapter.getCount());
                if (items != null && items.size() > 0) {
                    completeOrderAdapter.addAll(items);
                    completeOrderAdapter.notifyDataSetChanged();
                }
            }
            // Re-enables tab clicks and stops the load-more spinner even when nothing was fetched.
            start = true;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Maps a tab to its next-page counter; any unknown value falls back to the all-orders counter.
     */
    public synchronized int getCurrentPage(int ord) {
        int res = 1;
        switch (ord) {
            case ALL_ORDER:
                res = allPage;
                break;
            case NO_PAY:
                res = noPayPage;
                break;
            case NO_REC:
                res = noRecPage;
                break;
            case COMPLETE:
                res = completePage;
                break;
            default:
                res = allPage;
        }
        return res;
    }

    /**
     * Advances only the selected tab's counter; other values of orderType change nothing.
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
            default:
                break;
        }
    }

    /**
     * Resets only the selected tab's counter to 1, ready for a refresh that starts over at page 1.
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
            default:
                break;
        }
    }

    /**
     * Creates the fragment lazily, checking again under the class lock; after onDestroy clears the
     * field, the next call creates a new fragment.
     */
    public static OrderFragment getInstance() {
        if (instance == null) {
            synchronized (OrderFragment.class) {
                if (instance == null)
                    instance = new OrderFragment();
            }
        }
        return instance;
    }


}
