/*
 * Backs the shopping-cart list. Each row shows one Order with a checkbox and its prices, and in
 * edit mode it also shows quantity and delete controls. Checked state lives in the selects map,
 * keyed by order id. Most changes to it are also written through SPUtils under the key "orders" as
 * a comma-separated id string. Row clicks become CartListener calls that carry the row position,
 * and checkbox changes report the new selected count through select(). The map is matched to the
 * order list only by initSelects, which the constructor runs and setData does not.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.utils.SPUtils;
import com.ixvetro.app.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CartListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, not copied, so deleteSelect removing an order also changes the caller's
     * list.
     */
    private List<Order> orders;
    /**
     * Maps each order id to its checked flag; getSelectSize counts the true values and getView
     * reads the flag to set each checkbox.
     */
    private HashMap<String, Boolean> selects;

    private Context context;
    private LayoutInflater inflater;

    /**
     * getView and resetView treat only 0 as the normal display; any other value shows the quantity
     * and delete controls.
     */
    private int isEdit = 0;

    /**
     * initSelects iterates orders here, so the list passed in must not be null.
     */
    public CartListAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        selects = new HashMap<>();
        initSelects();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 更新数据
     *
     * @param orders
     */
    public void setData(List<Order> orders) {
        // Replaces the list only; selects is not resynced and no refresh is triggered.
        this.orders = orders;
    }

    /**
     * 1表示编辑
     *
     * @param isEdit
     */
    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public int getIsEdit() {
        return isEdit;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in the view tag, so every field below must be
        // rebound for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_list_item, null);
            holder = new ViewHolder();
            this.initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Order item = orders.get(position);

        // The order id in the tag lets the checkbox listener confirm that the view still belongs
        // to this order.
        holder.select.setTag(item.getId());
        // Detaching the old listener first keeps setChecked from firing the listener of the order
        // this recycled row showed before.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(selects.get(item.getId()));
        holder.num.setText(String.valueOf(item.getNum()));

        holder.name2.setText(item.getGoodsname());

        // Type 1 rows are photo orders with their own price text and an edit icon. For any other
        // type, getTotal is treated as a unit price: a total of 12.5 with num 2 shows 12.5 "/本"
        // and a row price of 25.0 before formatting.
        if (item.getType() == 1) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.image
                    .setImageResource(R.mipmap.photo_icon);
            holder.itemPrice.setText("¥" + Utils.formatPrice(item.getPrice()) + "*"
                    + item.getPageNum() + "张");
            holder.itemNum.setText("x" + item.getNum());
            holder.price.setText("¥" + Utils.formatPrice(item.getTotal()));
            // The position tag is what onClick passes to the listener.
            holder.edit.setTag(position);
            holder.edit.setOnClickListener(this);
        } else {
            holder.edit.setVisibility(View.INVISIBLE);

            LogUtils.e("图片链接：http://img.example:8080/ImageResourceMongo/UploadedFile/dimension/big/"
                    + item.getFirstImg());

            ImageUtil.loadUrlForicon(context,
                    "http://img.example:8080/ImageResourceMongo/UploadedFile/dimension/big/" + item.getFirstImg(),
                    holder.image);
            holder.price.setText("¥" + Utils.formatPrice(item.getTotal() * item.getNum()));
            holder.itemPrice.setText("¥" + Utils.formatPrice(item.getTotal()) + "/本");
            holder.itemNum.setText("x" + item.getNum());
            holder.edit.setTag(position);
        }

        // This block runs after the type branch and overrides the edit icon visibility set there.
        if (isEdit == 0) {//不可编辑
            holder.numLayout.setVisibility(View.GONE);
            holder.totalPriceLayout.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.GONE);
            if (item.getType() == 1) {//照片显示
                holder.edit.setVisibility(View.VISIBLE);
            } else {
                holder.edit.setVisibility(View.GONE);
            }
        } else {//可编辑
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.totalPriceLayout.setVisibility(View.GONE);
            holder.del.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.GONE);
        }
        holder.del.setTag(position);
        holder.add.setTag(position);
        holder.sub.setTag(position);
        // The image opens the listener's edit callback for every order type, through a listener
        // that holds the adapter weakly.
        holder.image.setOnClickListener(new MyOnClickListener(position, this));
        holder.del.setOnClickListener(this);
        holder.add.setOnClickListener(this);
        holder.sub.setOnClickListener(this);

        // A change is acted on only if the tag still matches this order and the new value differs
        // from the map. It then updates the map, adds or removes the id in the stored string, and
        // reports the count.
        holder.select
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (buttonView.getTag().toString().equals(item.getId())) {
                                if (selects.get(item.getId()) != isChecked) {
                                    selects.put(item.getId(), isChecked);
                                    if (isChecked) {
                                        resetSelect(item.getId(), true);
                                    } else {
                                        resetSelect(item.getId(), false);
                                    }
                                    select();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

        return convertView;
    }

    /**
     * Marks ids already in the map as checked and ignores unknown ids; nothing is stored or
     * redrawn here.
     */
    public void setSelects(String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (selects.containsKey(ids[i])) {
                if (!selects.get(ids[i])) {
                    selects.put(ids[i], true);
                }
            }
        }
    }

    private void initHolder(ViewHolder holder, View convertView) {
        holder.root = convertView.findViewById(R.id.cart_list_item);
        holder.name2 = (TextView) convertView
                .findViewById(R.id.cart_list_name2);
        holder.image = (ImageView) convertView
                .findViewById(R.id.cart_list_image);
        holder.price = (TextView) convertView
                .findViewById(R.id.cart_list_price);
        holder.itemPrice = (TextView) convertView
                .findViewById(R.id.cart_item_price);
        holder.itemNum = (TextView) convertView
                .findViewById(R.id.cart_item_num);
        holder.add = (ImageView) convertView.findViewById(R.id.cart_list_add);
        holder.sub = (ImageView) convertView.findViewById(R.id.cart_list_sub);
        holder.num = (TextView) convertView.findViewById(R.id.cart_list_num);
        holder.del = (TextView) convertView.findViewById(R.id.cart_list_del);
        holder.select = (CheckBox) convertView
                .findViewById(R.id.cart_list_check);
        holder.edit = (ImageView) convertView
                .findViewById(R.id.cart_list_edit);
        holder.totalPriceLayout = (LinearLayout) convertView.findViewById(R.id.total_price_layout);
        holder.numLayout = (LinearLayout) convertView.findViewById(R.id.edit_num_layout);
    }

    private static class ViewHolder {
        View root;
        TextView name2;
        ImageView image, add, sub, edit;
        TextView price, itemPrice, itemNum;
        TextView num, del;
        CheckBox select;
        LinearLayout numLayout, totalPriceLayout;
    }


    /**
     * While null, button clicks and select() reports are dropped.
     */
    private CartListener mListener;

    public interface CartListener {
        void edit(int position);

        void select(int num);

        void delete(int position);

        void add(int position);

        void subtract(int position);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.cart_list_del:
                    mListener.delete((Integer) v.getTag());
                    break;
                case R.id.cart_list_edit:
                    mListener.edit((Integer) v.getTag());
                    break;
                case R.id.cart_list_add:
                    mListener.add((Integer) v.getTag());
                    break;
                case R.id.cart_list_sub:
                    mListener.subtract((Integer) v.getTag());
                    break;
            }
        }
    }

    /**
     * 重置编辑
     *
     * @param view
     * @param isOpen
     * @param position
     */
    public void resetView(View view, boolean isOpen, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (isEdit == 0) {
            holder.numLayout.setVisibility(View.GONE);
            holder.totalPriceLayout.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.GONE);
            if (orders.get(position).getType() == 1) {//照片显示
                holder.edit.setVisibility(View.VISIBLE);
            } else {
                holder.edit.setVisibility(View.GONE);
            }
        } else {
            if (isOpen) {
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.totalPriceLayout.setVisibility(View.GONE);
                holder.del.setVisibility(View.VISIBLE);
                holder.edit.setVisibility(View.GONE);
            } else {
                holder.numLayout.setVisibility(View.GONE);
                holder.totalPriceLayout.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.GONE);
                holder.edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the flag to every id in the map, reports the count, rewrites the stored id string
     * for the whole list, then redraws.
     */
    public void selectAll(boolean select) {
        Iterator<String> iterator = selects.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            selects.put(key, select);
        }
        select();
        resetAllSelect(select);
        notifyDataSetChanged();
    }

    /**
     * Only a weak reference is kept, so a listener held by a row view does not keep the adapter
     * reachable.
     */
    public static class MyOnClickListener implements View.OnClickListener {
        private int pos;
        private WeakReference<CartListAdapter> reference;

        public MyOnClickListener(int pos, CartListAdapter context) {
            this.pos = pos;
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void onClick(View view) {
            reference.get().mListener.edit(pos);
        }
    }

    /**
     * Reports the count of true flags, which may include ids that are no longer in the list.
     */
    public void select() {
        if (mListener != null) {
            mListener.select(getSelectSize());
        }
    }

    /**
     * 删除
     * @param position
     */
    public void delete(int position) {
        selects.remove(orders.get(position).getId());
    }

    /**
     * Also removes the id from the stored string.
     */
    public void delete(String orderId) {
        selects.remove(orderId);
        resetSelect(orderId, false);
    }

    /**
     * 为新订单补上未选中状态，并去掉已不在列表中的订单
     */
    public void initSelects() {
        for (Order order : orders) {
            if (!selects.containsKey(order.getId())) {
                selects.put(order.getId(), false);
            }
        }

        Iterator<Map.Entry<String, Boolean>> iter = selects.entrySet().iterator();
        HashMap<String, Boolean> nSeletes = new HashMap<>();
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            String key = entry.getKey();
            Boolean value = entry.getValue();
            for (Order order : orders) {
                if (order.getId().equals(key)) {
                    nSeletes.put(key, value);
                }
            }
        }
        selects.clear();
        selects.putAll(nSeletes);
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelect() {
        for (Order order : orders) {
            if (selects.containsKey(order.getId())) {
                selects.put(order.getId(), false);
            } else {
                selects.put(order.getId(), false);
            }
        }
    }

    /**
     * 获得选中的数量
     * @return
     */
    public int getSelectSize() {
        // Iterates the whole map, so it also counts checked ids that are no longer in orders.
        int num = 0;
        Iterator<String> iterator = selects.keySet().iterator();
        while (iterator.hasNext()) {
            if (selects.get(iterator.next())) {
                num++;
            }
        }
        return num;
    }

    /**
     * 获得选中商品的总金额
     * @return
     */
    public double getOrdersPrice() {
        // A photo adds its total once and any other type adds total times num: a photo at 30 plus
        // a book at 12.5 with num 2 gives 55. Ids missing from the map are inserted as unchecked
        // first.
        double price = 0;
        for (Order order : orders) {
            if (!selects.containsKey(order.getId())) {
                selects.put(order.getId(), false);
            }
            if (selects.get(order.getId())) {
                if (order.getType() == 1)//照片
                {
                    price = price + order.getTotal();
                } else {
                    price = price + order.getTotal() * order.getNum();
                }
            }
        }
        return price;
    }

    public void setCartUpdateLisener(CartListener listener) {
        mListener = listener;
    }

    /**
     * 获得被选中商品的ID
     * @return
     */
    public ArrayList<String> getSelectOrderIds() {
        // Ids come back in list order, not map order.
        ArrayList<String> sOrders = new ArrayList<>();
        for (Order order : orders) {
            if (selects.get(order.getId())) {
                sOrders.add(order.getId());
                LogUtils.e(order.getId());
            }
        }
        return sOrders;
    }

    /**
     * Removes the order from the map, the stored string and the list; the list removal relies on
     * Order.equals.
     */
    public void deleteSelect(Order order) {
        selects.remove(order.getId());
        resetSelect(order.getId(), false);
        orders.remove(order);
    }

    /**
     * Rebuilds the stored id string: with "a,b" stored, adding c gives "a,b,c", adding a leaves
     * "a,b", and removing a gives "b". The last trailing comma is trimmed before saving.
     */
    private void resetSelect(String orderid, boolean isadd) {
        String orders = (String) SPUtils.get(context, "orders", "");
        boolean isexist = false;
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(orders)) {
            String[] orderids = orders.split(",");
            for (int i = 0; i < orderids.length; i++) {
                if (isadd) {
                    if (orderid.equals(orderids[i])) {
                        isexist = true;
                    }
                    sb.append(orderids[i]);
                    sb.append(",");
                } else {
                    if (!orderid.equals(orderids[i])) {
                        sb.append(orderids[i]);
                        sb.append(",");
                    }
                }
            }
            if (isadd) {
                if (!isexist) {
                    sb.append(orderid);
                    sb.append(",");
                }
            }
        } else {
            if (isadd) {
                sb.append(orderid);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.toString().length() - 1);
        }
        SPUtils.put(context, "orders", sb.toString());
    }

    /**
     * Selecting stores every order id joined by commas. An empty list or a deselect removes the
     * key instead of storing an empty string.
     */
    private void resetAllSelect(boolean isSelect) {
        if (isSelect) {
            StringBuffer sb = new StringBuffer();
            int index = 1;
            for (Order order : orders) {
                sb.append(order.getId());
                if (index < orders.size()) {
                    sb.append(",");
                }
                index++;
            }
            if (orders.size() > 0) {
                SPUtils.put(context, "orders", sb.toString());
            } else {
                SPUtils.remove(context, "orders");
            }
        } else {
            SPUtils.remove(context, "orders");
        }
    }

}
