/*
 * Base for the app's tab pages, choosing in onCreateView between two set-ups by whether mLayoutId
 * is non-zero. With a layout id the page goes inside a shared frame with a title bar and a
 * StateLayout, views are bound, init runs, the fragment registers with EventBus and initData runs;
 * otherwise the getContentResourseId layout is inflated and bound and only init runs. It also owns
 * one lazily created progress dialog, and onDestroy closes it, unregisters from EventBus and
 * releases the bindings.
 */
package com.ixvetro.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.model.MessageEvent;
import com.lufficc.stateLayout.StateLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签页基类，两种用法：
 * 1. 子类重写 getContentResourseId() 和 init()：布局直接作为页面，绑定控件后调用 init()。
 * 2. 子类在 onCreateView 里先给 mLayoutId 赋值再调用 super.onCreateView(...)：布局放进
 *    fragment_base 的 StateLayout（mStateLayout），上方是带标题（setTitle）、右侧文字（mToolBarRightTxt）
 *    和右侧按钮（mRightBtn）的标题栏；绑定控件后调用 initData()，并接收 EventBus 消息（onMessageEvent）。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;

    //用法2的页面布局，在 super.onCreateView 之前赋值
    protected int mLayoutId;
    //请求数据动画
    protected StateLayout mStateLayout;
    /**
     * These three title bar views are set only on the mLayoutId path and stay null otherwise,
     * which is why setTitle checks for null.
     */
    protected TextView mToolBarTitle;
    protected TextView mToolBarRightTxt;
    protected View mRightBtn;

    //提示框
    protected ProgressDialog progressDialog;

    /**
     * Made in onCreateView and released in onDestroy, where it is nulled so a second release is
     * skipped.
     */
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // mLayoutId must already be set when super.onCreateView runs, since this check picks the
        // layout; 0 falls through to getContentResourseId.
        if (mLayoutId != 0) {
            view = inflater.inflate(R.layout.fragment_base, container, false);
            mStateLayout = (StateLayout) view.findViewById(R.id.base_content);
            // The page goes inside the StateLayout, below the title bar.
            View.inflate(getActivity(), mLayoutId, mStateLayout);
            mToolBarTitle = (TextView) view.findViewById(R.id.tv_toolbar_title);
            mToolBarRightTxt = (TextView) view.findViewById(R.id.tv_toolbar_right);
            mRightBtn = view.findViewById(R.id.tv_toolbar_image_right);
            mStateLayout.showContentView();
        } else {
            // getContentResourseId returns mLayoutId by default, which is 0 on this branch, so a
            // subclass using the plain layout must override it.
            view = inflater.inflate(getContentResourseId(), container, false);
        }
        // Binding runs after the page layout is added to the StateLayout, so views inside it are
        // found as well.
        unbinder = ButterKnife.bind(this, view);
        init();
        if (mLayoutId != 0) {
            // EventBus rejects registering the same subscriber twice, so the check matters when
            // onCreateView runs again for the same instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initData();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initImmersionBar();
        }
    }

    /**
     * 用法1的布局id
     */
    protected int getContentResourseId() {
        return mLayoutId;
    }

    /**
     * 控件绑定后调用
     */
    protected void init() {
    }

    /**
     * 用法2：控件绑定后调用，子类需要刷新时也可再调用
     */
    protected void initData() {
    }

    /**
     * 状态栏设置，页面显示时调用
     */
    public void initImmersionBar() {
    }

    /**
     * 用法2的消息，子类重写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void setTitle(String title) {
        if (mToolBarTitle != null) {
            mToolBarTitle.setText(title);
        }
    }

    /**
     * 显示进度提示框
     */
    public void showLoading(String msg) {
        // Created once and reused, so later calls only change the message; any exception from show
        // is caught and only printed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        try {
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度提示框
     */
    public void dismissLoading() {
        try {
            // The checks make this a no-op when no dialog was ever created or it is already
            // hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Subclasses release their bound views (web views) before calling super.onDestroy(), so
        // the bindings are cleared here rather than in onDestroyView.
        dismissLoading();
        // Pairs with the register in onCreateView; on the plain layout path nothing was registered
        // and the check skips it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // The null check covers a fragment whose view was never created, so unbind is not called
        // on a missing binder.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
