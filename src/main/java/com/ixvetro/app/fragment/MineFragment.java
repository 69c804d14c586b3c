/*
 * Drives the profile tab: the avatar, the user name, one order-count badge per order status, and
 * links to settings, addresses, coupons, works, orders, customer support and logout. initData runs
 * on resume, when the tab is shown again, and after a login event. When logged in it starts four
 * order queries, and each one fills one badge. When logged out it hides the badges and shows a
 * login prompt. A single click handler serves every bound view. Logout and support skip the login
 * check, while every other target goes through MainActivity.checkLogin.
 */
package com.ixvetro.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvetro.app.activity.AboutActivity;
import com.ixvetro.app.activity.AddressManageActivity;
import com.ixvetro.app.activity.CouponsActivity;
import com.ixvetro.app.activity.ImageCropActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.OrderActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.SystemSettingActivity;
import com.ixvetro.app.activity.WorksActivity;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.model.OrderResult;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.CameraUtil;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.ixvetro.app.widget.ActionSheetDialog;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import ezy.ui.view.BadgeButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    @BindView(R.id.mine_address)
    TextView mineAddress;
    @BindView(R.id.mine_allorders)
    TextView mineAllorders;
    @BindView(R.id.mine_coupons)
    TextView mineCoupons;
    @BindView(R.id.order_complete)
    BadgeButton orderAll;
    @BindView(R.id.mine_head)
    ImageView mineHead;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.order_no_pay)
    BadgeButton orderNoPay;
    @BindView(R.id.order_wait_receive)
    BadgeButton orderWaitReceive;
    @BindView(R.id.order_no_send)
    BadgeButton orderWaitSend;
    @BindView(R.id.mine_works)
    TextView mineWorks;
    @BindView(R.id.mine_setting)
    ImageView mineSetting;
    @BindView(R.id.mine_out)
    TextView mineOut;
    /**
     * The single fragment handed out by getInstance.
     */
    private static MineFragment instance;
    /**
     * Event code that tags image-picker results: it is passed to the picker as "mark" and matched
     * again in onMessageEvent.
     */
    public final static int MARK = 11222;

    /**
     * The logout confirmation window; isSelected checks whether it is showing so that a second tap
     * does not stack another one.
     */
    private PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutId = R.layout.main_mine;
        ((MainActivity) getActivity()).showAppBar(false);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab switches call this instead of onResume, so the data is reloaded here each time the
        // tab becomes visible.
        if (hidden) {
            ((MainActivity) getActivity()).showAppBar(true);
        } else {
            initData();
            ((MainActivity) getActivity()).showAppBar(false);
        }
    }

    @Override
    protected void initData() {
        // The user is read before the login check but used only in the logged-in branch.
        User userInfo = AppContext.getInstance().getUserDetailInfo();
        if (AppContext.getInstance().isLogin()) {
            // The stored image path begins with a relative "..", which is replaced with a fixed
            // host to give an absolute address. For example, "../img/a.jpg" becomes the host
            // followed by "/img/a.jpg".
            String img = userInfo.getImage().replace("..", "http://www.photo-print.example");
            LogUtils.e(img);
            ImageUtil.loadHeadSquare(getActivity(), img, mineHead);
            mineName.setText(userInfo.getUserName());
            mineOut.setVisibility(View.VISIBLE);
            LogUtils.e("getOrders");
            // The third argument is an order status code. The codes match the "type" extras in
            // onClick: 1 for unpaid, 4 for awaiting receipt, 2 for awaiting shipment and 3 for
            // completed. The query runs on the IO scheduler and its result arrives on the main
            // thread, where the badge views can be changed.
            NetWork.getNetService().getOrders(userInfo.getUserName(), userInfo.getPwd(), 1, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<OrderResult>() {
                        @Override
                        public void onNext(OrderResult result) {
                            // A null result or list leaves the badge as it was. Otherwise the
                            // badge text is the list size, so 3 orders show "3", while 0 orders
                            // set the text to "0" but hide the badge.
                            if (result != null && result.getList() != null) {
                                orderNoPay.setBadgeText("" + result.getList().size());
                                if (result.getList().size() > 0) {
                                    orderNoPay.setBadgeVisible(true);
                                } else {
                                    orderNoPay.setBadgeVisible(false);
                                }
                                // invalidate makes the badge redraw with its new text and
                                // visibility.
                                orderNoPay.invalidate();
                            }
                        }
                    }, getActivity(), false));
            LogUtils.e("getOrders");
            // Same pattern as above, with status 4 filling the awaiting-receipt badge.
            NetWork.getNetService().getOrders(userInfo.getUserName(), userInfo.getPwd(), 4, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<OrderResult>() {
                        @Override
                        public void onNext(OrderResult result) {
                            if (result != null && result.getList() != null) {
                                orderWaitReceive.setBadgeText("" + result.getList().size());
                                if (result.getList().size() > 0) {
                                    orderWaitReceive.setBadgeVisible(true);
                                } else {
                                    orderWaitReceive.setBadgeVisible(false);
                                }
                                orderWaitReceive.invalidate();
                            }
                        }
                    }, getActivity(), false));
            // Status 2 fills the awaiting-shipment badge.
            NetWork.getNetService().getOrders(userInfo.getUserName(), userInfo.getPwd(), 2, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<OrderResult>() {
                        @Override
                        public void onNext(OrderResult result) {
                            if (result != null && result.getList() != null) {
                                orderWaitSend.setBadgeText("" + result.getList().size());
                                if (result.getList().size() > 0) {
                                    orderWaitSend.setBadgeVisible(true);
                                } else {
                                    orderWaitSend.setBadgeVisible(false);
                                }
                                orderWaitSend.invalidate();
                            }
                        }
                    }, getActivity(), false));
            // Status 3 fills the completed-orders badge, which is held in the field named
            // orderAll.
            NetWork.getNetService().getOrders(userInfo.getUserName(), userInfo.getPwd(), 3, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(new SubscriberOnNextListener<OrderResult>() {
                        @Override
                        public void onNext(OrderResult result) {
                            if (result != null && result.getList() != null) {
                                orderAll.setBadgeText("" + result.getList().size());
                                if (result.getList().size() > 0) {
                                    orderAll.setBadgeVisible(true);
                                } else {
                                    orderAll.setBadgeVisible(false);
                                }
                                orderAll.invalidate();
                            }
                        }
                    }, getActivity(), false));
        } else {
            // With no user logged in there are no counts to show, so every badge is hidden.
            orderNoPay.setBadgeVisible(false);
            orderWaitReceive.setBadgeVisible(false);
            orderAll.setBadgeVisible(false);
            orderWaitSend.setBadgeVisible(false);
            orderNoPay.invalidate();
            orderWaitReceive.invalidate();
            orderAll.invalidate();

            // The default head image and the login prompt replace the user's picture and name, and
            // the logout entry is removed because there is nothing to log out of.
            mineHead.setImageResource(R.mipmap.head);
            mineName.setText("亲，点击登录");
            mineOut.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so counts and profile data changed elsewhere are
        // shown again.
        initData();
    }

    /**
     * Creates the fragment on the first call and returns the same object after that. The second
     * null check, inside the lock, stops two threads that both saw null from each creating one.
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            synchronized (MineFragment.class) {
                if (instance == null) {
                    instance = new MineFragment();
                }
            }
        }
        return instance;
    }

    /**
     * EventBus delivers these on the main thread, so the handler can start activities and touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == MARK) {
            ArrayList<String> files = (ArrayList<String>) (event.getBundle().getSerializable("files"));
            // Only the first selected path is cropped; an empty list does nothing.
            if (files.size() > 0) {
                String path = files.get(0);
                Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        } else if (event.getCode() == MessageEvent.LOGIN_SUC) {
            // A successful login reloads the profile and the badges without waiting for the next
            // resume.
            initData();
        }
    }


    @OnClick({2131231154, 2131231150, 2131231148, 2131231228, 2131231153, 2131231155, 2131231149, 2131231147,
            2131231152, 2131231225, 2131231238, 2131231193})
    public void onClick(View view) {
        // Logout and support are handled before checkLogin, so they work for logged-out users.
        // Every other click does nothing here unless checkLogin returns true.
        if (view.getId() == R.id.mine_out) {
            isSelected();
        } else if (view.getId() == R.id.mine_service) {
            toCustomService();
        } else if (((MainActivity) getActivity()).checkLogin()) {
            // intent stays null for the head image and for any id missing from the switch, so only
            // changeHead runs in that case.
            Intent intent = null;
            User info = AppContext.getInstance().getUserDetailInfo();
            switch (view.getId()) {
                case R.id.mine_setting:
                    intent = new Intent(getActivity(), SystemSettingActivity.class);
                    break;
                case R.id.mine_about:
                    intent = new Intent(getActivity(), AboutActivity.class);
                    break;
                case R.id.mine_coupons:
                    intent = new Intent();
                    intent.setClass(getActivity(), CouponsActivity.class);
                    intent.setData(Uri.parse("sjky://com.ixvetro.app/coupons"));
                    intent.setType("coupons/list");
                    break;
                case R.id.mine_address:
                    intent = new Intent(getActivity(), AddressManageActivity.class);
                    intent.putExtra("user", info.getUserName());
                    break;
                case R.id.mine_works:
                    intent = new Intent(getActivity(), WorksActivity.class);
                    break;
                case R.id.mine_allorders:
                    intent = new Intent(getActivity(), OrderActivity.class);
                    break;
                case R.id.order_complete:
                    intent = new Intent(getActivity(), OrderActivity.class);
                    // The type extras reuse the status codes that initData sends to getOrders, so
                    // each badge opens the orders matching its count.
                    intent.putExtra("type", 3);
                    break;
                case R.id.order_no_pay:
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("type", 1);
                    break;
                case R.id.order_wait_receive:
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("type", 4);
                    break;
                case R.id.order_no_send:
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("type", 2);
                    break;
                case R.id.mine_head:
                    changeHead();
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }

    }

    private void changeHead() {

        // The action sheet has two choices. The camera choice asks for the camera permission under
        // code 99, and the gallery choice opens the image picker.
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The result of this request comes back through onRequestPermissionsResult and the
                // generated proxy, which calls requestContactSuccess or requestContactFailed.
                MPermissions.requestPermissions(MineFragment.this, 99, "android.permission.CAMERA");
            }
        }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageSelectActivity.class);
                Bundle bundle = new Bundle();
                // "needspic" and "mark" are passed as extras to the picker. A file chosen there
                // reaches onMessageEvent when an event arrives with the code MARK.
                bundle.putInt("needspic", 1);
                bundle.putInt("mark", MARK);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }).show();
    }


    /**
     * Reached only through the permission proxy when code 99 is granted.
     */
    @PermissionGrant(99)
    public void requestContactSuccess() {
        CameraUtil.startOpenCamera(getActivity());
    }

    /**
     * Reached when code 99 is denied, and shows a toast saying the camera permission was not
     * allowed.
     */
    @PermissionDenied(99)
    public void requestContactFailed() {
        ToastUtils.toast("未允许拍照权限", getActivity());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // MPermissions has to see the result so it can dispatch to the annotated grant and denial
        // methods before the base class handles the callback.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void isSelected() {
        // A new window is built each time unless one is already showing, so repeated taps on
        // logout open only one dialog.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.common_dialog, null);

            TextView text = (TextView) view.findViewById(R.id.exit_content);
            text.setText("您是否要退出登录？");
            View confirm = view.findViewById(R.id.confirm);
            View cancel = view.findViewById(R.id.cancel);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the dialog and restarts MainActivity with the extra
                    // "index" set to 5.
                    popupWindow.dismiss();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("index", 5);
                    startActivity(intent);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            if (view != null) {
                // The window fills the whole screen, with the dialog content centred on the
                // background drawable.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            popupWindow.setTouchable(true);
            // Touches outside the content do not dismiss the window, so the user has to choose
            // confirm or cancel.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.background_pupopwindow));
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void toCustomService() {
        String title = "客服";
        String userInfo = "";
        // A missing user gives an empty user-info string instead of a toString call on null.
        if (AppContext.getInstance().getUserDetailInfo() == null) {
            userInfo = "";
        } else {
            userInfo = AppContext.getInstance().getUserDetailInfo().toString();


        }
        // The app version is appended to the device information so the support session shows both.
        String mark = "  APP版本号" + Utils.getVersion(getContext());
        String phoneInfo = Utils.getPhoneInfo() + mark;


        // The device and version text is passed in the source-URL slot of ConsultSource, with the
        // user information as its product text.
        String sourceUrl = phoneInfo;

        String sourceTitle = "示例印务Android";
        String productInfo = "用户信息：" + userInfo;

        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, productInfo);


        // Opens the customer-support SDK's chat screen with the title and the consult source built
        // above.
        Unicorn.openServiceActivity(getContext(), title, source);


    }

}
