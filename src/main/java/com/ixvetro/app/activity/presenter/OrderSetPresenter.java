/*
 * Drives order checkout. initData loads the selected orders from the local store by id, and
 * getSubmitData turns them into submit models that are serialised to JSON as the carts parameter.
 * getSettleOrder and submitOrder send that payload to the network service, together with
 * credentials taken from an OrderSettle. Both requests run on the RxJava io scheduler and deliver
 * their result to the view on the Android main thread. uploadCompleted lets the caller check that
 * every order's files are uploaded before submitting, and a successful submit deletes the orders
 * locally.
 */
package com.ixvetro.app.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.activity.iview.OrderSetView;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.OrderSubmitModel;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.OrderSettle;
import com.ixvetro.app.model.OrderSubmit;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.GsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderSetPresenter {
    private OrderSetView orderSetView;

    public OrderSetPresenter(OrderSetView orderSetView) {
        this.orderSetView = orderSetView;
    }


    /**
     * Copies the ids into an array for Order.findByIn; an empty list yields an empty array, and
     * the returned list comes straight from that lookup.
     */
    public List<Order> initData(ArrayList<String> orderIds) {
        String[] ids = new String[orderIds.size()];
        int index = 0;
        for (String id : orderIds) {
            ids[index] = id;
            index++;
        }
        List<Order> mOrders = Order.findByIn(ids);
        return mOrders;
    }

    public void getSettleOrder(OrderSettle orderSettle, Context context, final List<Order> mOrders) {
        List<OrderSubmitModel> list = getSubmitData(mOrders);
        String carts = GsonUtils.getInstance().getGsonbyExpose(list);
        LogUtils.e(carts);
        LogUtils.e("getOrderSettle");
        // The delivery id is turned into a string by concatenation; the other fields go through
        // unchanged.
        NetWork.getNetService().getOrderSettle(orderSettle.getUsername(), orderSettle.getPwd(), orderSettle.getCode(), orderSettle.getDeliveryId() + "", carts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(new SubscriberOnNextListener<OrderSettle>() {
                    @Override
                    public void onNext(OrderSettle result) {
                        orderSetView.loadOrderSetSuccess(result);
                    }
                }, context));
    }

    /**
     * Builds one submit model per order, in list order. Type 1 orders get a print detail from
     * their selection, print item total and count. Every other type is sent as type 2, using the
     * order's own detail when set and otherwise the string Work.getUploadString builds from the
     * template detail.
     */
    private List<OrderSubmitModel> getSubmitData(List<Order> mOrders) {
        List<OrderSubmitModel> list = new ArrayList<>();
        for (Order order : mOrders) {
            OrderSubmitModel model = new OrderSubmitModel();
            if (1 == order.getType()) {
                model.setDetail(OrderSubmitModel.getPrintDetail(order.getSel(), order.getPrintItemTotal(), order.getNum()));
                model.setType(order.getType());
            } else {
                String detail = Work.getUploadString(order.getTemplateDetail());
                if (TextUtils.isEmpty(order.getDetail())) {
                    model.setDetail(detail);
                } else {
                    model.setDetail(order.getDetail());
                }
                // Template orders are submitted with type 2 set on the model.
                model.setType(2);
            }
            model.setDgid(order.getDgid());
            model.setGoodsimage(order.getGoodsimage());
            model.setGoodsname(order.getGoodsname());
            model.setPrice(order.getPrice());
            model.setNum(order.getNum());
            model.setPortrait(order.isPortrait());
            list.add(model);
        }
        return list;
    }

    /**
     * Returns false at the first order whose upload check fails, using printUploadComplete for
     * type 1 and pUploadComplete for others; an empty list returns true.
     */
    public boolean uploadCompleted(List<Order> mOrders) {
        boolean flag = true;
        for (Order order : mOrders) {
            if (order.getType() == 1) {
                if (!order.printUploadComplete()) {
                    flag = false;
                    break;
                }
            } else {
                if (!order.pUploadComplete()) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    public void submitOrder(final List<Order> mOrders, Context context, OrderSettle orderSettle) {
        List<OrderSubmitModel> list = getSubmitData(mOrders);
        String carts = GsonUtils.getInstance().getGsonbyExpose(list);
        NetWork.getNetService().subimtOrder(orderSettle.getUsername(),
                orderSettle.getPwd(), carts, orderSettle.getRemark(),
                orderSettle.getCode(), orderSettle.getDeliveryId() + "", orderSettle.getAddressId())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(new SubscriberOnNextListener<OrderSubmit>() {
                    @Override
                    public void onNext(OrderSubmit result) {
                        // Local orders are deleted before the view is told, so the view sees them
                        // already removed.
                        Order.deleteSet(mOrders);
                        orderSetView.submitOrderSuccess(result);
                    }
                }, context));
    }
}
