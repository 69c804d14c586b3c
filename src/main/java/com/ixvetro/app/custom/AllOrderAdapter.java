/*
 * Shows a user's orders and lets the user open an order, pay, cancel it or confirm receipt. Each
 * row shows the bill id, item count, price, freight, state and a nested list of order details.
 * getView binds rows through a cached ViewHolder and picks which action buttons to show from
 * OrderUtil.getOrderPayType. Cancel and confirm-receipt post to the server on a background thread
 * and report back through mHandler, which dismisses proDialog. The order being acted on is kept in
 * pendingOrder between the click and the reply, and it is removed from the list when the server
 * answers ok.
 */
package com.ixvetro.app.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.OrderDetailActivity;
import com.ixvetro.app.activity.OrderPayActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.OrderItem;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.OrderUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单adapter (全部订单)
 */

public class AllOrderAdapter extends BaseAdapter {
    private List<OrderItem> orders;
    private LayoutInflater inflater;
    private Context context;
    private AppContext appContext;
    private UserInfo userInfo;
    /**
     * Receives request outcomes: what 0 carries a cancel reply, 2 a receipt reply, and 1 a network
     * failure from either request.
     */
    private Handler mHandler = null;
    /**
     * Set by a confirm click just before a request starts, and read by the handler to know which
     * order to remove on success.
     */
    private OrderItem pendingOrder = null;

    ProgressDialog proDialog = null;

    private DetailsListItemAdapter orderIitemListAdapter = null;

    public AllOrderAdapter(Context diyOrderFragment, List<OrderItem> orders){
        Log.i("orders", orders.toString());
        this.context = diyOrderFragment;
        this.orders = orders;
        inflater = LayoutInflater.from(diyOrderFragment);
        inithandler();
    }

    private void inithandler(){
        // userInfo is read once here, so later requests use the user known at construction time.
        // The no-argument Handler binds to the Looper of the calling thread, so the toasts and
        // notifyDataSetChanged in handleMessage run on the thread that created the adapter.
        appContext = (AppContext)context.getApplicationContext();
        userInfo = appContext.getUserInfo();
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch(msg.what) {
                    /***
                     * 接口返回客户端信息
                     */
                    case 0:
                        // Cancel reply: the JSON result field decides the outcome. ok removes
                        // pendingOrder and refreshes the list, error shows the server's info text,
                        // and any other result changes nothing. Unparseable JSON shows the generic
                        // network message.
                        try{
                            proDialog.dismiss();
                            String res  = (String)msg.obj;
                            JSONObject jo = new JSONObject(res);
                            if(!"ok".equals(jo.getString("result"))){
                                if("error".equals(jo.getString("result"))){
                                    Toast.makeText(context, jo.getString("info"),Toast.LENGTH_LONG).show();
                                }
                            }else{
                                orders.remove(pendingOrder);
                                notifyDataSetChanged();
                            }
                        }catch(JSONException e){e.printStackTrace();Toast.makeText(context, "网络出现异常，请稍候尝试",Toast.LENGTH_LONG).show();}
                        break;
                    case 1:
                        proDialog.dismiss();
                        Toast.makeText(context, "网络出现异常，请稍候尝试",Toast.LENGTH_LONG).show();
                        break;
                    // Receipt reply, handled like case 0, except that the toasts are short and a
                    // JSON error is only printed.
                    case 2:
                        proDialog.dismiss();
                        String res = (String)msg.obj;
                        try{
                            JSONObject jo = new JSONObject(res);
                            if(!"ok".equals(jo.getString("result"))){
                                if("error".equals(jo.getString("result"))){
                                    Toast.makeText(context, jo.getString("info"), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                orders.remove(pendingOrder);
                                notifyDataSetChanged();
                            }
                        }catch(JSONException e){e.printStackTrace();}
                        break;
                }
            }
        };
    }

    @Override
    public int getCount(){
        return orders.size();
    }

    @Override
    public Object getItem(int position){
        return orders.get(position);
    }

    @Override
    public long getItemId(int position){
        // Uses the order's own id, so ids do not depend on row position.
        return orders.get(position).getId();
    }

    @Override
    public View getView(final int pos, View convertView,ViewGroup parent){
        ViewHolder holde = null;


        if(convertView == null){
            convertView = inflater.inflate(R.layout.order_item_new, null);
            // The holder caches the view lookups once per inflated row and is stored as the row's
            // tag, so recycled rows skip findViewById.
            holde = new ViewHolder();
            holde.billid = (TextView)convertView.findViewById(R.id.order_billid);
            holde.price = (TextView)convertView.findViewById(R.id.order_item_price);
            holde.state = (TextView)convertView.findViewById(R.id.order_item_state);
            holde.freight = (TextView)convertView.findViewById(R.id.order_item_freight);
            holde.cancel = (Button)convertView.findViewById(R.id.order_item_cancel);
            holde.pay = (Button)convertView.findViewById(R.id.order_item_operate);
            // Saves the pay button's label from the layout so that type 1 can restore it after a
            // recycled row showed the receipt label.
            holde.payText = holde.pay.getText();

            holde.num = (TextView)convertView.findViewById(R.id.num);
            holde.orderdetailslist = (ListView)convertView.findViewById(R.id.order_item);
            holde.orderdetails = (LinearLayout)convertView.findViewById(R.id.orderdetails);
            convertView.setTag(holde);
        }else{
            holde = (ViewHolder)convertView.getTag();
        }

        final OrderItem item = orders.get(pos);
        holde.billid.setText(item.getBillId());
        holde.num.setText("共"+item.getOrderdetails().size()+"件商品");
        holde.price.setText("￥"+ GenericUtil.formatBigDecimal(item.getPrice()));
        holde.freight.setText("（含运费"+GenericUtil.formatBigDecimal(item.getFee())+"）");
        holde.state.setText(OrderUtil.getState(item));

        Log.i("res", item.getOrderdetails().toString());
        // A new detail adapter is created on every bind. The nested ListView is then given a fixed
        // height that fits all of its rows, so every detail item shows at once.
        orderIitemListAdapter = new DetailsListItemAdapter(context,item.getOrderdetails());
        holde.orderdetailslist.setAdapter(orderIitemListAdapter);
        setListViewHeightBasedOnChildren(holde.orderdetailslist);
        // Tapping a detail row or the details area opens the order detail screen with the order id
        // as a long extra. FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
        // Activity.
        holde.orderdetailslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("orderId",item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holde.orderdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderItem tag = (OrderItem)v.getTag();
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("orderId",item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // 控制选项按钮
        int orderpaytype = OrderUtil.getOrderPayType(item);
        // 待付款
        if(orderpaytype == 1){
            holde.pay.setVisibility(View.VISIBLE);
            holde.cancel.setVisibility(View.VISIBLE);
            // Restores the saved label because this row may previously have shown the receipt
            // text.
            holde.pay.setText(holde.payText);

            holde.pay.setTag(item);
            holde.cancel.setTag(item);

            holde.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    new AlertDialog.Builder(inflater.getContext())
                            .setTitle("提示")
                            .setMessage("您确定要取消订单吗 ？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the order from the tag set above and stores it as pendingOrder
                            // so the handler can remove it. It then starts the cancel request.
                            OrderItem tag = (OrderItem)v.getTag();
                            pendingOrder = tag;
                            orderDelete(tag);
                        }
                    }).setNegativeButton("取消",null).create().show();
                }
            });
            holde.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderItem tag = (OrderItem)v.getTag();
                    Log.i("res", tag.getId() + "");
                    Intent intent = new Intent();
                    intent.setClass(context, OrderPayActivity.class);
                    // The pay screen gets the id as a String extra, while the detail screens get
                    // it as a long.
                    intent.putExtra("orderId",tag.getId() + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        // 待收货
        }else if (orderpaytype == 2) {
            holde.pay.setVisibility(View.VISIBLE);
            holde.cancel.setVisibility(View.GONE);
            holde.pay.setTag(item);
            holde.pay.setText("确认收货");
            holde.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("收货提示")
                            .setMessage("确定要完成订单吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the item captured from this bind, not a view tag, as
                                    // the order to remove once the receipt reply is ok.
                                    pendingOrder = item;
                                    UpdatePay(item.getId(),pos);
                                }
                            }).setNegativeButton("暂不收货",null).create().show();
                }
            });
        }// 已完成、已取消
        else if(orderpaytype == 3){
            holde.pay.setVisibility(View.GONE);
            holde.cancel.setVisibility(View.GONE);
        }

        // The bill id itself also opens the order detail screen, reading the order back from its
        // tag.
        holde.billid.setTag(item);
        holde.billid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderItem tag = (OrderItem) v.getTag();
                Intent intent = new Intent();
                intent.setClass(context,OrderDetailActivity.class);
                intent.putExtra("orderId",tag.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sets a ListView's height to the sum of its row heights plus the dividers between rows,
     * measuring each row from a freshly created view. measure(0,0) passes an unspecified spec, so
     * each row reports its natural height. For example, three rows of 80px with a 2px divider give
     * 240 + 2×2 = 244px. The cast requires the layout params to be MarginLayoutParams, and the
     * margins are then set to 10px on every side.
     */
    public void setListViewHeightBasedOnChildren(ListView listView){
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter!=null){
            int totalHeight = 0;
            for(int i = 0, len = listAdapter.getCount();i<len;i++){
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i,null,listView);
                // 计算子项View的宽高
                listItem.measure(0,0);
                // 统计所有子项高度
                totalHeight+=listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight()*(listAdapter.getCount()-1));
            ((ViewGroup.MarginLayoutParams)params).setMargins(10,10,10,10);
            listView.setLayoutParams(params);;
        }
    }

    /**
     * Shows a progress dialog, then posts the order and user ids on a new thread, because network
     * calls may not run on the main thread. The reply goes to mHandler as what 0 and an
     * IOException as what 1, and the dialog is dismissed there.
     */
    public void orderDelete(OrderItem tag){
        proDialog = ProgressDialog.show(inflater.getContext(), "提示", "订单取消中");
        final HashMap<String,String> ps = new HashMap<String, String>();
        ps.put("orderID",tag.getId()+"");
        ps.put("userID",userInfo.getUserId()+"");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // 服务器端地址
                    String res = OkHttpUtil.post("http://www.shop.example/app/app_order_cancel.do",ps);
                    Log.i("res",res);
                    Message msg = new Message();
                    msg.what = 0;
                    // 传递过来的返回值
                    msg.obj = res;
                    mHandler.sendMessage(msg);
                }catch (IOException e){
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Follows the same pattern as orderDelete for confirming receipt, but with lowercase parameter
     * keys, and the reply arrives as what 2.
     */
    private void UpdatePay(long id,int pos){
        proDialog = ProgressDialog.show(context,null,"收货数据发起中...");
        final HashMap<String,String> ps = new HashMap<String, String>();
        ps.put("userid",userInfo.getUserId()+"");
        ps.put("orderid",id+"");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String res = OkHttpUtil.post("http://www.shop.example/app/order_receipt.do",ps);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = res;
                    mHandler.sendMessage(msg);
                }catch (IOException e){
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Appends without notifying, so call notifyDataSetChanged afterwards for the new orders to
     * appear.
     */
    public void addAll(List<OrderItem> items){
        orders.addAll(items);
    }

    private final class ViewHolder{
        private TextView totalpay;
        public TextView billid;
        private ListView orderdetailslist;
        public TextView price;
        public TextView state;
        public TextView freight;
        public TextView num;
        private LinearLayout orderdetails;
        public Button cancel;
        public Button pay;
        public CharSequence payText;
    }
}
