/*
 * Base screen with a shared toolbar: onCreate builds a root view from base_view, places the
 * subclass page inside its StateLayout content area, binds the toolbar views and then calls the
 * subclass hooks. A subclass chooses its page by calling setLayoutId from setLayout; with an id
 * set, onCreate also runs initData and then initView, and without one the subclass supplies its
 * page through setContentView after super.onCreate. Toolbar clicks go through onBaseClick to hooks
 * a subclass can override, and the progress dialog and login checks are shared helpers.
 */
package com.ixvetro.app.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lufficc.stateLayout.StateLayout;
import com.ixvetro.app.activity.LoginActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.base.AppManager;
import com.ixvetro.app.model.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有签标题栏的activity
 *
 */
public abstract class BaseActionBarActivity extends FragmentActivity {

	/**
	 * Root view inflated from base_view in onCreate; it holds both the toolbar and the content
	 * area and becomes the activity's content view.
	 */
	public View mBaseRootView;
	@BindView(R.id.tv_toolbar_title)
	TextView tvTitle;
	@BindView(R.id.tv_toolbar_right)
	TextView tvRight;
	@BindView(R.id.iv_toolbar_back)
	ImageView ivBack;
	@BindView(R.id.tv_toolbar_image_right)
	ImageView ivRight;
	//请求数据动画
	protected StateLayout content;

	/**
	 * Set through setLayoutId during setLayout; zero means no page layout, which makes onCreate
	 * return before initData and initView.
	 */
	private int layoutId;
	//提示框
	protected ProgressDialog progressDialog;

	public View getBaseRootView() {
		return mBaseRootView;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so a subclass can call setLayoutId before the id is read below.
		setLayout();
		AppManager.getAppManager().addActivity(this);
		mBaseRootView = View.inflate(this, R.layout.base_view, null);
		content = (StateLayout) mBaseRootView.findViewById(R.id.base_content);
		// Inflating with content as the parent attaches the page inside the StateLayout, below the
		// toolbar.
		if (layoutId != 0) View.inflate(this, layoutId, content);
		setContentView(mBaseRootView);
		// Binding needs the toolbar views to be in the content view, so it must follow
		// setContentView; the bound fields are null until this line.
		ButterKnife.bind(this);
		readState(savedInstanceState);
		// The earliest screens set no layout id: they call setContentView and their own init after super.onCreate.
		if (layoutId == 0) return;
		// initData is always called before initView, so a subclass can rely on that order.
		initData();
		initView();
	}

	// The earliest screens' own page goes into the content area, under the shared toolbar.
	@Override
	public void setContentView(int layoutResID) {
		// Before onCreate has found the content area, a call (for example from setLayout) reaches
		// the platform method, and its view is then replaced by the base root view; with a layout
		// id set, the call replaces the whole screen, toolbar included.
		if (layoutId != 0 || content == null) { super.setContentView(layoutResID); return; }
		View.inflate(this, layoutResID, content);
	}

	//读取上一个状态的值
	public void readState(Bundle savedInstanceState) {

	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@OnClick({R.id.tv_toolbar_right, R.id.iv_toolbar_back, R.id.tv_toolbar_image_right})
	public void onBaseClick(View view) {
		// Dispatches by view id to one of three overridable hooks; all three toolbar views are
		// wired to this method.
		switch (view.getId()) {
			case R.id.tv_toolbar_right:
				onToolBarRightClick();
				break;
			case R.id.iv_toolbar_back:
				onToolBarLeftClick();
				break;
			case R.id.tv_toolbar_image_right:
				onToolBarImageRightClick();
				break;
		}
	}

	//点击返回键响应方法,如果需要另做处理，重写这个方法
	protected void onToolBarLeftClick() {
		// Default back behaviour closes this screen.
		finish();
	}

	//点击右侧图片按钮 //如果需要另做处理，重写这个方法
	protected void onToolBarImageRightClick() {
	}

	//点击头部右边文本按钮，如果需要另做处理，重写这个方法
	protected void onToolBarRightClick() {
	}

	//如果需要加载数据，如果需要另做处理，重写这个方法
	public void initData() {
	}

	//如果需要初始化视图，如果需要另做处理，重写这个方法
	public void initView() {
	}

	//具备填充哪个layout_id,显示哪些内容
	public void setLayout() {
	}

	//校验是在已经登录，若未登录提示登录
	public boolean checkLogin() {
		// When not logged in, shows a toast and opens LoginActivity without waiting for it.
		if (!AppContext.getInstance().isLogin()) {
			Toast.makeText(getApplicationContext(), "请登陆账号", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		// Reads the login state again; since the login screen has only been started, this is
		// normally still false when the check failed.
		return AppContext.getInstance().isLogin();
	}

	//校验是在已经登录，若未登录提示登录
	//isFinish代表是否finish当前页面
	public boolean checkLogin(boolean isFinish) {
		if (!AppContext.getInstance().isLogin()) {
			Toast.makeText(getApplicationContext(), "请登陆账号", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			if (isFinish) {
				// Closes the current page as well, so it is not left underneath the login screen.
				finish();
			}
		}
		return AppContext.getInstance().isLogin();
	}

	//显示头部右侧的图片按钮
	protected void showRightImageButton(boolean isShow) {
		if (!isShow) {
			// Looks the view up by id on each call rather than using the bound ivRight field.
			findViewById(R.id.tv_toolbar_image_right).setVisibility(View.GONE);
		} else {
			findViewById(R.id.tv_toolbar_image_right).setVisibility(View.VISIBLE);
		}
	}

	//显示头部右侧的文字按钮
	protected void showRightButton(boolean isShow) {
		tvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	protected void setRightButtonClickListener(View.OnClickListener listener) {
		tvRight.setOnClickListener(listener);
	}

	protected void setLeftButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.iv_toolbar_back).setOnClickListener(listener);
	}

	protected void setTitle(String title) {
		tvTitle.setText(title);
	}

	protected void setRightText(String text) {
		// Setting text also makes the button visible, so callers need no separate
		// showRightButton(true).
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
	}

	protected void visiableBack(boolean visiable) {
		if (visiable) ivBack.setVisibility(View.VISIBLE);
		else ivBack.setVisibility(View.GONE);
	}

	protected void setRightOnClickListener(View.OnClickListener listener) {
	}

	protected void setRightImage(int drawableId) {
		tvRight.setVisibility(View.VISIBLE);
		// The drawable is drawn at its own size to the left of any text on the text button.
		tvRight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, drawableId), null, null, null);
	}


	/**
	 * Delivered on the main thread; it is empty here, so a subclass overrides it to handle
	 * MessageEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 显示进度提示框
	 */
	public void showLoading(String msg) {
		// One dialog is created on first use and reused; it is not cancelable, so the back key
		// does not close it and dismissLoading must.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		// Exceptions from setMessage or show are caught and printed, so a failed show does not
		// stop the caller.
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
			// Does nothing if showLoading was never called or the dialog is already hidden.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
