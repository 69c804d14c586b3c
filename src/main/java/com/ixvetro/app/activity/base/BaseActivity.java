/*
 * onCreate asks the subclass for a layout id through setLayout and registers the activity with
 * AppManager. When an id was set, it wraps that layout in base_title_view, binds views with
 * ButterKnife, then calls readState, initData and initView in that order; without an id none of
 * these run. The title helpers act only when their views are non-null, and selectTitle keeps the
 * two titles' selected states and colors in step. onDestroy pairs with the registration, and one
 * progress dialog is created on demand and reused.
 */
package com.ixvetro.app.activity.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvetro.app.activity.R;
import com.ixvetro.app.base.AppManager;
import com.ixvetro.app.model.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带标题栏的activity：左边返回，中间一个或两个标题（两个时可切换，如“编辑/预览”），右边文字按钮。
 * 子类在setLayout里调用setLayoutId；页面放进base_title_view的base_content里。
 * 没有设置layoutId的子类（自己setContentView）没有标题栏，也不绑定视图。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Null when no layout id was set; otherwise the title wrapper passed to setContentView.
	 */
	public View mBaseRootView;
	/**
	 * Each helper below checks one of these for null first, so it does nothing while that view is
	 * unset.
	 */
	LinearLayout tvTitle;
	LinearLayout tvRight;
	LinearLayout ivBack;
	TextView titleLeftMsg;
	TextView titleRightMsg;
	View titleLine;

	/**
	 * 0 until setLayoutId runs; 0 means no title bar, no binding and no init hooks.
	 */
	private int layoutId;
	//提示框
	protected ProgressDialog progressDialog;

	//标题选中与未选中的颜色
	private static final int TITLE_SELECTED = Color.rgb(0xE9, 0x4B, 0x3C);
	/**
	 * The selected title is drawn in E9,4B,3C and the other one in 33,33,33.
	 */
	private static final int TITLE_NORMAL = Color.rgb(0x33, 0x33, 0x33);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the layoutId check, since it is where subclasses call setLayoutId.
		setLayout();
		// Registration comes before the early return, so activities without a layout are
		// registered too and match the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
		if (layoutId == 0) {
			return;
		}
		mBaseRootView = View.inflate(this, R.layout.base_title_view, null);
		ViewGroup content = (ViewGroup) mBaseRootView.findViewById(R.id.base_content);
		// Inflates the page with base_content as its parent, so the page sits below the title bar.
		View.inflate(this, layoutId, content);
		setContentView(mBaseRootView);
		// Binding comes after setContentView so that view lookups can find the page's views;
		// readState then gets savedInstanceState, which is null on a first launch.
		ButterKnife.bind(this);
		readState(savedInstanceState);
		initData();
		initView();
	}

	//读取上一个状态的值
	public void readState(Bundle savedInstanceState) {
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	//具备填充哪个layout_id
	public void setLayout() {
	}

	//加载数据
	public void initData() {
	}

	//初始化视图
	public void initView() {
	}

	/**
	 * Maps the four title-bar ids to their hooks; any other id is ignored.
	 */
	public void onBaseClick(View view) {
		switch (view.getId()) {
			case R.id.titleLeftMsg:
				onLeftTitleClick();
				break;
			case R.id.titleRightMsg:
				onRightTitleClick();
				break;
			case R.id.tv_toolbar_right:
				onToolBarRightClick();
				break;
			case R.id.iv_toolbar_back:
				onToolBarLeftClick();
				break;
		}
	}

	//点击返回，如果需要另做处理，重写这个方法
	protected void onToolBarLeftClick() {
		finish();
	}

	//点击右边文字按钮，如果需要另做处理，重写这个方法
	protected void onToolBarRightClick() {
	}

	//选中左边的标题，子类重写时先调super再切换自己的内容
	protected void onLeftTitleClick() {
		selectTitle(true);
	}

	//选中右边的标题
	protected void onRightTitleClick() {
		selectTitle(false);
	}

	/**
	 * Only titleLeftMsg is checked for null, so titleRightMsg must be set whenever it is. Example:
	 * with both titles visible, selectTitle(false) marks the right one selected in the selected
	 * color and the left one normal.
	 */
	private void selectTitle(boolean left) {
		if (titleLeftMsg == null) {
			return;
		}
		titleLeftMsg.setSelected(left);
		titleRightMsg.setSelected(!left);
		// 只有一个标题时它总是正常颜色
		if (titleRightMsg.getVisibility() != View.VISIBLE) {
			titleLeftMsg.setTextColor(TITLE_NORMAL);
			return;
		}
		titleLeftMsg.setTextColor(left ? TITLE_SELECTED : TITLE_NORMAL);
		titleRightMsg.setTextColor(left ? TITLE_NORMAL : TITLE_SELECTED);
	}

	//显示/隐藏返回按钮
	protected void showLeftBarView(boolean isShow) {
		if (ivBack != null) {
			ivBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	//显示/隐藏右边文字按钮
	protected void showRightView(boolean isShow, String text) {
		// The container's visibility is changed before its text is set, and the text is set even
		// when the container is hidden.
		if (tvRight == null) {
			return;
		}
		tvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
		setText(tvRight, text);
	}

	/**
	 * 标题：左边的标题leftMsg，showRight时再显示右边的标题rightMsg（两个标题可切换，默认选中左边）
	 */
	protected void showTitleView(boolean isShow, String leftMsg, boolean showRight, String rightMsg) {
		if (tvTitle == null) {
			return;
		}
		tvTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
		titleLeftMsg.setText(leftMsg);
		titleRightMsg.setText(rightMsg);
		titleRightMsg.setVisibility(showRight ? View.VISIBLE : View.GONE);
		titleLine.setVisibility(showRight ? View.VISIBLE : View.GONE);
		// Keeps the current choice: if the right title is already selected it stays selected,
		// otherwise the left one is selected, which is the case on the first call.
		selectTitle(!titleRightMsg.isSelected());
	}

	//文字放在容器里的第一个TextView上，没有就加一个
	private void setText(LinearLayout layout, String text) {
		// Example: a container holding an ImageView and then a TextView gets the text on the
		// TextView; an empty one gets a new TextView, which later calls find and reuse.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextView) {
				((TextView) layout.getChildAt(i)).setText(text);
				return;
			}
		}
		TextView textView = new TextView(this);
		textView.setTextColor(TITLE_NORMAL);
		textView.setText(text);
		layout.addView(textView);
	}

	/**
	 * EventBus在主线程分发，需要的子类重写
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate and runs after the framework's own teardown.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 显示进度提示框
	 */
	public void showLoading(String msg) {
		// Created once and not cancelable, so back does not close it; later calls only change the
		// message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		// Showing a dialog can throw once the activity's window is gone; the failure is only
		// printed.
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
			// Does nothing when no dialog was ever created or it is already hidden.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
