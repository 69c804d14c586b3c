/*
 * Shows the line items of one order. Each row gets the goods name, the formatted real price and a
 * preview image. Type 1 items show a placeholder image and a derived unit price times count. Any
 * other type loads the preview image by name and shows its quantity with a "本" suffix. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.model.OrderDetails;
import com.ixvetro.app.utils.Utils;

import java.util.List;

/**
 * 显示订单详情的adapt
 *
 */
public class DetailsListItemAdapter extends BaseAdapter {

    private List<OrderDetails> orderDetails;
    private Context context;
    LayoutInflater layouInflater = null;

    public DetailsListItemAdapter(Context context, List<OrderDetails> orderdetails) {
        this.context = context;
        this.orderDetails = orderdetails;
        layouInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderDetails != null ? orderDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layouInflater.inflate(
                    R.layout.order_detail_list_item, null);
            viewHolder.goodsname = (TextView) convertView
                    .findViewById(R.id.detail_item_title);
            viewHolder.ordernum = (TextView) convertView
                    .findViewById(R.id.detail_item_num);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.detail_item_price);
            viewHolder.orderItemDetail = (TextView) convertView
                    .findViewById(R.id.detail_item_content);
            viewHolder.previewimage = (ImageView) convertView
                    .findViewById(R.id.detail_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetails orderDetail = orderDetails.get(position);

        viewHolder.goodsname.setText(orderDetail.getGoodsname());

        // Type 1 gets a unit price derived from the total, for example a real price of 30 with
        // ordernum 3 shows 10 "*3" after formatting. Its count view is hidden.
        if (orderDetail.getOrdertype() != 1) {
            viewHolder.ordernum.setText("×" + orderDetail.getOrdernum());
            viewHolder.ordernum.setVisibility(View.VISIBLE);
            viewHolder.orderItemDetail.setText("");
        } else {
            double price = orderDetail.getRealprice() / orderDetail.getOrdernum();
            viewHolder.orderItemDetail.setText(Utils.formatPrice(price) + "*" + orderDetail.getOrdernum());
            viewHolder.ordernum.setVisibility(View.GONE);
        }

        viewHolder.price.setText("￥" + Utils.formatPrice(orderDetail.getRealprice()));

        String url = "http://img.example:8080/ImageResourceMongo/UploadedFile/dimension/big/"
                + orderDetail.getPreviewimage();
        int type = orderDetail.getOrdertype();

        // This second type check overwrites the count text set above, so a non-photo row with
        // ordernum 2 ends up showing "×2本".
        if (type != 1) {
            ImageUtil.loadUrlForicon(context, url, viewHolder.previewimage);
            viewHolder.ordernum.setText("×" + orderDetail.getOrdernum() + "本");
        } else {
            // Cancelling any Glide load still running on this recycled view stops an earlier
            // item's image from replacing the placeholder.
            Glide.clear(viewHolder.previewimage);
            viewHolder.previewimage.setImageResource(R.drawable.preload);
            viewHolder.ordernum.setText("×" + orderDetail.getOrdernum() + "张");
        }
        return convertView;
    }

    /**
     * 用来存在每个组件的缓存，用于提高运行效率
     *
     */
    private static class ViewHolder {
        // 商品名称
        TextView goodsname;
        // 总价
        TextView price;
        // 商品个数
        TextView ordernum;

        TextView orderItemDetail;
        ImageView previewimage;
    }
}
