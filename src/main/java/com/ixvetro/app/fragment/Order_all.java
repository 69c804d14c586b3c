/*
 * Shows one order list for the status given in the "type" argument, reloading the first page from
 * the server every time the fragment resumes. onResume reads the signed-in user from the
 * application context; with no user it shows a prompt, otherwise LoadOrderTask posts the user's
 * name, pwd, the type and page 1 in the background. The task yields the order list, an empty list,
 * or null on a network or parse failure, and onPostExecute turns these three outcomes into rows or
 * one of two messages.
 */
package com.ixvetro.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.custom.AllOrderAdapter;
import com.ixvetro.app.pojo.OrderItem;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.OrderResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单页：DIYOrderFragmentNew 的每个标签页都是它，参数 "type" 是该页的订单状态。每次显示时按登录用户重新取第一页订单，
 * 用 AllOrderAdapter 列出；没登录、取不到或没有订单时显示一行提示。
 */
public class Order_all extends Fragment {
    private ListView orderList;
    private TextView emptyText;
    /**
     * Handed to the adapter when it is built; showEmpty clears it and then notifies the adapter.
     */
    private List<OrderItem> orders = new ArrayList<OrderItem>();
    private AllOrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_order_all, container, false);
        orderList = (ListView) layout.findViewById(R.id.order_all_list);
        emptyText = (TextView) layout.findViewById(R.id.order_all_empty);
        adapter = new AllOrderAdapter(getActivity(), orders);
        orderList.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a sign-in or sign-out made elsewhere shows when the page
        // returns; null means nobody is signed in.
        UserInfo info = ((AppContext) getActivity().getApplicationContext()).getUserInfo();
        if (info == null) {
            showEmpty("请先登录");
        } else {
            // A fresh task is started on each resume with the user read just above.
            new LoadOrderTask(info).execute();
        }
    }

    /**
     * Clears earlier rows before showing the message, so an error after a good load leaves no old
     * orders on screen.
     */
    private void showEmpty(String text) {
        orders.clear();
        adapter.notifyDataSetChanged();
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
    }

    class LoadOrderTask extends AsyncTask<Void, Void, List<OrderItem>> {
        private UserInfo info;

        LoadOrderTask(UserInfo info) {
            this.info = info;
        }

        @Override
        protected List<OrderItem> doInBackground(Void... params) {
            Map<String, String> ps = new HashMap<String, String>();
            ps.put("userName", info.getUserName());
            ps.put("pwd", info.getPwd());
            // A missing "type" key reads as 0 through getInt.
            ps.put("type", getArguments().getInt("type") + ""); // the tab's status: 0 all, 1 unpaid, 2 to receive, 3 done
            ps.put("page", "1");
            // auto is sent only for users whose autologin is 1 and is left out otherwise.
            if (info.getAutologin() == 1) {
                ps.put("auto", "1");
            }
            try {
                String res = OkHttpUtil.post("https://www.shop.example/app/appphone_member_neworders.do", ps);
                OrderResult orderResult = JSON.parseObject(res, OrderResult.class);
                // A reply that is not "success" or has no list counts as no orders rather than an
                // error, so it ends in the empty message, not the network one.
                if (orderResult != null && "success".equals(orderResult.getRes()) && orderResult.getList() != null) {
                    return orderResult.getList();
                }
                return new ArrayList<OrderItem>();
            } catch (IOException | JSONException e) {
                Log.e("my order", "load failed", e);
                // null is returned only for network and parse failures, which lets onPostExecute
                // tell them apart from an empty reply.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OrderItem> result) {
            // the page may have been closed while loading
            if (!isAdded() || getView() == null) {
                return;
            }
            // null comes only from a caught network or parse failure, so this message is not shown
            // for an empty reply.
            if (result == null) {
                showEmpty("网络出现异常，请稍候尝试");
                return;
            }
            if (result.isEmpty()) {
                showEmpty("暂无订单");
                return;
            }
            // orders is cleared before the adapter's addAll, so a reload on resume does not keep
            // the previous rows in this list.
            orders.clear();
            adapter.addAll(result);
            adapter.notifyDataSetChanged();
            // Hides the message left by an earlier empty or failed load.
            emptyText.setVisibility(View.GONE);
        }
    }
}
