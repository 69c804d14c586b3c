/*
 * Feeds a ListView with OrderItem rows, inflating a row only when none is recycled and caching its
 * child views in a ViewHolder tag. getView formats the texts and asks OrderUtil for the state and
 * pay type. It then sets the action button and row clicks for the current item. The list passed in
 * is used directly: addAll and removeAll change it in place without notifying, so the caller must
 * call notifyDataSetChanged after them.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.OrderUtil;
import com.ixvetro.app.model.OrderDetails;
import com.ixvetro.app.model.OrderItem;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the server order list (layout adapter_order_manage_item): bill number, state, goods and
 * total with freight. The one action button follows OrderUtil.getOrderPayType: unpaid orders go
 * to pay, paid ones confirm receipt, finished or cancelled ones buy again. A tap on the row opens
 * the order detail. Both go to the OrderListManager; without one the button is hidden and a
 * tap on the row is left to the list's own item clicks.
 */
public class OrderItemAdapter extends BaseAdapter {

    private Context context;
    private List<OrderItem> orders;
    private OrderListManager orderListManager;

    public OrderItemAdapter(Context context, List<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrderListManager(OrderListManager orderListManager) {
        this.orderListManager = orderListManager;
    }

    public void addAll(List<OrderItem> items) {
        orders.addAll(items);
    }

    public void removeAll() {
        orders.clear();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it doesn't stay with an order across addAll or
        // removeAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_manage_item, parent, false);
            holder = new ViewHolder();
            holder.billId = (TextView) convertView.findViewById(R.id.order_row_billid);
            holder.state = (TextView) convertView.findViewById(R.id.order_row_state);
            holder.goods = (TextView) convertView.findViewById(R.id.order_row_goods);
            holder.price = (TextView) convertView.findViewById(R.id.order_row_price);
            holder.action = (Button) convertView.findViewById(R.id.order_row_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderItem item = orders.get(position);
        holder.billId.setText("订单号：" + item.getBillId());
        String state = OrderUtil.getState(item);
        holder.state.setText(state == null ? "" : state);
        holder.goods.setText(goodsText(item.getOrderdetails()));
        // Locale.CHINA keeps the decimal point whatever the device locale. For example, price 12.5
        // and fee 3.0 show as 合计：￥12.50（含运费￥3.00）.
        holder.price.setText(String.format(Locale.CHINA, "合计：￥%.2f（含运费￥%.2f）", item.getPrice(), item.getFee()));

        int payType = OrderUtil.getOrderPayType(item);
        // Pay type 0 hides the button. Any type other than 0, 1 and 2 shows 再次购买 and calls nextBuy
        // when tapped.
        holder.action.setVisibility(orderListManager == null || payType == 0 ? View.GONE : View.VISIBLE);
        if (payType == 1) {
            holder.action.setText("去支付");
        } else if (payType == 2) {
            holder.action.setText("确认收货");
        } else {
            holder.action.setText("再次购买");
        }
        // The type and item are captured for the listener, which is set again on every bind so a
        // recycled row never acts on the order it showed before.
        final int type = payType;
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is read when the button is tapped, not when the row was bound, so
                // one set to null after binding ends up here.
                if (orderListManager == null) {
                    return;
                }
                if (type == 1) {
                    orderListManager.goToPay(item);
                } else if (type == 2) {
                    orderListManager.updateReceived(item);
                } else {
                    orderListManager.nextBuy(item);
                }
            }
        });
        if (orderListManager == null) {
            // leaves the list's own item clicks working
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderListManager.goOrderDetail(item);
                }
            });
        }
        return convertView;
    }

    /**
     * "A ×1、B ×2  共2件商品"; an order without details shows only the count 0.
     */
    private String goodsText(List<OrderDetails> details) {
        StringBuilder sb = new StringBuilder();
        // count is the number of detail rows, not the sum of quantities: A ×1 and B ×2 give 共2件商品.
        int count = details == null ? 0 : details.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(details.get(i).getGoodsname()).append(" ×").append(details.get(i).getOrdernum());
        }
        // The two-space gap is added only when goods precede the total, so an empty order starts
        // directly with 共0件商品.
        if (sb.length() > 0) {
            sb.append("  ");
        }
        return sb.append("共").append(count).append("件商品").toString();
    }

    /**
     * Holds the row's child views in the row tag, so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        TextView billId;
        TextView state;
        TextView goods;
        TextView price;
        Button action;
    }

    /**
     * Each method receives the order of the tapped row: goToPay for pay type 1, updateReceived for
     * type 2, nextBuy for any other shown type, and goOrderDetail for a tap on the row itself.
     */
    public interface OrderListManager {
        void goToPay(OrderItem order);

        void updateReceived(OrderItem order);

        void goOrderDetail(OrderItem orderItem);

        void nextBuy(OrderItem orderItem);
    }
}
