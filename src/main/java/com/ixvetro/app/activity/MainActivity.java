/*
 * Hosts five bottom tabs, each showing a lazily created fragment in one container, and routes tab
 * clicks, EventBus messages, activity results and the launch intent to the matching tab. Tabs
 * switch by hiding the current fragment and showing or adding the target, with fragment_now and
 * index tracking what is on screen. At start-up it also checks a remote update description, offers
 * an APK download behind a storage-permission request, prompts for notification permission, and
 * renews a logged-in session by token. Permission results for the camera/storage request and the
 * download request come back through onRequestPermissionsResult, told apart by their request
 * codes.
 */
package com.ixvetro.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.FirManager;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.FirLatestModel;
import com.ixvetro.app.fragment.CategoryFragment;
import com.ixvetro.app.fragment.DiscoverFragment;
import com.ixvetro.app.fragment.HomeFragment;
import com.ixvetro.app.fragment.ShopCartFragment;
import com.ixvetro.app.fragment.UserCenterFragment;
import com.ixvetro.app.utils.LogUtil;
import com.ixvetro.app.utils.NotificationsUtils;
import com.ixvetro.app.utils.PreferencesUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The HomeFragment callback lets the home fragment register itself so homeFragment always points
 * at the instance actually in use.
 */
public class MainActivity extends BaseBarActivity implements HomeFragment.BackHandledInterface{
	/**
	 * Fragment currently shown in the container; null until the first switch, which is why the
	 * first switchFragment call adds without hiding anything.
	 */
	private Fragment fragment_now;
	private HomeFragment homeFragment;
	private CategoryFragment categoryFragment;
	private DiscoverFragment discoverFragment;
	private ShopCartFragment shopCartFragment;
	private UserCenterFragment userCenterFragment;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long exitTime =0;//回退时间差
	/**
	 * Position of the selected tab, 0 home through 4 mine; onResume reads it to reopen the cart
	 * when it is 3.
	 */
	private int index=0;
	/**
	 * Request codes that let onRequestPermissionsResult tell the APK-download storage request (1)
	 * from the camera/storage request (2).
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE=1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA=2;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy; without it onMessageEvent
		// would never receive posts.
		EventBus.getDefault().register(this);
		// Tab requested by whoever started this activity; defaults to 0 when the extra is absent.
		index = getIntent().getIntExtra("index", 0);
	}
	@Override
	protected void init() {
		// Tabs are set up first so the home fragment exists before anything else may try to switch
		// pages.
		initTab();
		checkUpdate();
		initUser();
		dealService();
		requestManifest();
		// The token login is only attempted when the application already considers a user logged
		// in.
		if (CNiaoApplication.getInstance().isLogin()) {
			loginTest();
		}

	}



	private void initTab() {
		inint();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		// Type 44 passes a new avatar URL to the user-center fragment; nothing happens if it has
		// not been created yet.
		if(messageEvent.getType()== 44){//个人中心个人信息修改后，刷新头像
			Bundle bundle = messageEvent.getBundle();
			if(null!=bundle) {
				String headUrl = bundle.getString("headUrl");
			if(null!= userCenterFragment){
				userCenterFragment.replaceHeadPicResult(headUrl);
			}
			}
		}else if(messageEvent.getType()==1110){//切换主页面
			Bundle bundle = messageEvent.getBundle();
			if(null!=bundle){
				// This local index shadows the field, so the 1110 branch does not change the field
				// before a switch does.
				int index = bundle.getInt("index",0);
				if(index==4){
					if(null!=userCenterFragment){
						userCenterFragment.reloadUrl();
					}
				}else if(index==3){
					changePageFragment(R.id.menu_shopcart);
				}else if(index==0){
					changePageFragment(R.id.menu_home);
				}else{
					changeByIndex(index);
				}
			}
		} else if (messageEvent.getType()==9990) {
			if (null != shopCartFragment) {
				shopCartFragment.showData();
			}
		}
		else{
			index=messageEvent.getType();
			if(index==3){
				changePageFragment(R.id.menu_shopcart);
			}else if(index==0){
				changePageFragment(R.id.menu_home);
			}else{
				changeByIndex(index);
			}
		}
	}

	/**
	 * Maps a tab position to its container id; positions outside 0 to 4 fall through the switch
	 * and are ignored.
	 */
	public void changeByIndex(int index){
		switch(index){
			case 0 : //首页
				changePageFragment(R.id.menu_home);
				break;
			case 1 : //分类
				changePageFragment(R.id.menu_category);
				break;
			case 2 : //发现
				changePageFragment(R.id.menu_find);
				break;
			case 3 : //购物车
				changePageFragment(R.id.menu_shopcart);
				break;
			case 4 : //我的
				changePageFragment(R.id.menu_mine);
				break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("main","onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default back handling only runs through backTo.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backTo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 具体的回退实现
	 */
	private void backTo(){
		// With fragments on the back stack, back pops one instead of starting the exit check.
		// Otherwise, for example, a press at time 10000 shows the toast and stores 10000; a second
		// press at 11500 is 1500 ms later and exits, while one at 12500 only shows the toast
		// again.
		if(0 == getSupportFragmentManager().getBackStackEntryCount()){
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtils.showSafeToast(this,"再点一次退出示例应用");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				super.onBackPressed();
			}
		}else{
			getSupportFragmentManager().popBackStack();
		}
	}

	private  void initUser(){
		CNiaoApplication.getInstance().getCookie();
	}

	private void dealService(){
		//处理点击客服push
		if(getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
			Intent i = new Intent(this, DIYActivity.class);
			i.putExtra("url", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
			Log.e("staticurl", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
			startActivity(i);
		}

	}
	/**
	 * Parallel lists of tab icons and labels, in the order home, category, find, shopcart, mine,
	 * so a list position equals a tab index.
	 */
	private List<ImageView> iv_list;
	private List<TextView> tv_list;

	@BindView(R.id.menu_home)
	LinearLayout mHomeTab;
	@BindView(R.id.menu_category)
	LinearLayout mCategoryTab;
	@BindView(R.id.menu_find)
	LinearLayout mFindTab;
	@BindView(R.id.menu_shopcart)
	LinearLayout mShopcartTab;
	@BindView(R.id.menu_mine)
	LinearLayout mMineTab;
	@BindView(R.id.icon_home)
	ImageView iconHome;
	@BindView(R.id.txt_home)
	TextView txtHome;
	@BindView(R.id.icon_category)
	ImageView iconCategory;
	@BindView(R.id.txt_category)
	TextView txtCategory;
	@BindView(R.id.icon_find)
	ImageView iconFind;
	@BindView(R.id.txt_find)
	TextView txtFind;
	@BindView(R.id.icon_shopcart)
	ImageView iconShopcart;
	@BindView(R.id.txt_shopcart)
	TextView txtShopcart;
	@BindView(R.id.icon_mine)
	ImageView iconMine;
	@BindView(R.id.txt_mine)
	TextView txtMine;
	



	private void inint(){
		// Lists are rebuilt here and their order must match the indices used by changePageSelect
		// and changePageFragment.
		iv_list = new ArrayList<ImageView>();
		tv_list = new ArrayList<TextView>();
		iv_list.add(iconHome);
		iv_list.add(iconCategory);
		iv_list.add(iconFind);
		iv_list.add(iconShopcart);
		iv_list.add(iconMine);

		tv_list.add(txtHome);
		tv_list.add(txtCategory);
		tv_list.add(txtFind);
		tv_list.add(txtShopcart);
		tv_list.add(txtMine);


		changePageSelect(0);
		// The icon id hits the same case as the home tab container, so this creates and adds the
		// home fragment as the first fragment shown.
		changePageFragment(R.id.icon_home);
	}
	/**
	 * Exactly one entry is highlighted: the icon at position is selected with the red label
	 * colour, every other entry is cleared to the common colour.
	 */
	public void changePageSelect(int position){
		for(int i=0;i<iv_list.size();i++){
			if(position==i){
				if(position==0){
					Log.e("home","设置了true");
				}
				iv_list.get(i).setSelected(true);
				tv_list.get(i).setTextColor(getResources().getColor(R.color.font_red));
			}else{
				if(position==0){
					Log.e("home","设置了false");
				}
				iv_list.get(i).setSelected(false);
				tv_list.get(i).setTextColor(getResources().getColor(R.color.font_common));
			}
		}
	}
	@OnClick({R.id.menu_home,R.id.icon_home,R.id.txt_home,R.id.menu_category,R.id.icon_category,R.id.txt_category,R.id.menu_find,
			R.id.icon_find,R.id.txt_find,R.id.menu_shopcart,R.id.icon_shopcart,R.id.txt_shopcart,R.id.menu_mine,R.id.icon_mine,R.id.txt_mine
	})
	public void viewOnClick(View v){
		// The container, icon and label of a tab share one case in changePageFragment, so a tap on
		// any of them selects the same tab.
		changePageFragment(v.getId());
	}
	
	/*
	 * 切换页面
	 * switch the fragment
	 * */
	public void changePageFragment(int p){

		// Each case creates its fragment once, records index, highlights the tab, and switches
		// only when another fragment is showing; reselecting the current tab does nothing, except
		// the mine tab, which reloads its page.
		switch(p){
			case R.id.icon_home:
			case R.id.menu_home:
			case R.id.txt_home:
				if(null==homeFragment){
					homeFragment = HomeFragment.newInstance();
				}
				index=0;
				changePageSelect(0);
				if(null==fragment_now ){
					switchFragment(fragment_now, homeFragment);
				}else{
					if(fragment_now instanceof HomeFragment){

					}else{
						switchFragment(fragment_now, homeFragment);
					}
				}
				break;
			case R.id.icon_category:
			case R.id.menu_category:
			case R.id.txt_category:
				if(null==categoryFragment){
					categoryFragment = CategoryFragment.newInstance();
				}
				index=1;
				changePageSelect(1);
				if(null==fragment_now ){
					switchFragment(fragment_now, categoryFragment);
				}else{
					if(fragment_now instanceof CategoryFragment){

					}else{
						switchFragment(fragment_now, categoryFragment);
					}
				}
				break;
			case R.id.icon_find:
			case R.id.menu_find:
			case R.id.txt_find:
				if(null==discoverFragment){
					discoverFragment = DiscoverFragment.newInstance();
				}
				index=2;
				changePageSelect(2);
				if(null==fragment_now ){
					switchFragment(fragment_now, discoverFragment);
				}else{
					if(fragment_now instanceof DiscoverFragment){

					}else{
						switchFragment(fragment_now, discoverFragment);
					}
				}
				break;
			case R.id.icon_shopcart:
			case R.id.menu_shopcart:
			case R.id.txt_shopcart:
				// The cart opens only for a logged-in user; otherwise login is started and index
				// and highlight stay unchanged. The cart switch runs even when it is already
				// showing, which hides and then shows the same fragment.
				if(CNiaoApplication.getInstance().isLogin()){
					if(null==shopCartFragment){
						shopCartFragment = ShopCartFragment.newInstance();
					}
					index=3;
					changePageSelect(3);
					switchFragment(fragment_now, shopCartFragment);
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.icon_mine:
			case R.id.menu_mine:
			case R.id.txt_mine:
				if(null==userCenterFragment){
					userCenterFragment = UserCenterFragment.newInstance();
				}
				index=4;
				changePageSelect(4);
				if(null==fragment_now ){
					switchFragment(fragment_now, userCenterFragment);
				}else{
					if(fragment_now instanceof  UserCenterFragment){
						//为了刷新，重新调用
						userCenterFragment.reloadUrl();
					}else{
						switchFragment(fragment_now, userCenterFragment);
					}

				}
				break;
		}

	}
	/*
	 * 替换fragment
	 * */
	public void switchFragment(Fragment from, Fragment to) {
	    // Each fragment is added to the container once and afterwards only hidden or shown, so its
	    // view and state survive tab changes. commitAllowingStateLoss lets a switch happen after
	    // the state has been saved without throwing.
	    if (null == to)return;
	    
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    if (!to.isAdded()) { // 先判断是否被add过
	        if (null == from) {
	            transaction.add(R.id.realtabcontent, to).show(to).commitAllowingStateLoss();
	        } else {
	            transaction.hide(from).add(R.id.realtabcontent, to).show(to).commitAllowingStateLoss();
	        } 
	    } else {
	        transaction.hide(from).show(to).commitAllowingStateLoss();
	    }
	    // Recorded after committing so the next switch hides this fragment.
	    fragment_now = to;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("qrcode", requestCode + "");
		// Request 3 returns scanned text in codedContent; text starting with "http" opens in
		// DIYActivity and anything else is shown as a toast.
		if (requestCode == 3) {
			if (null != data) {
				String codeContent = data.getStringExtra("codedContent");
				Log.e("qrcode", codeContent);
				if(codeContent.startsWith("http")){
				Intent intent = new Intent(MainActivity.this, DIYActivity.class);
				intent.putExtra("url", codeContent);
				startActivity(intent);
				}else{
					ToastUtils.showSafeToast(this,codeContent);
				}


			}
		}
		// Request 44 returns a new avatar URL that is handed to the home fragment.
		if (requestCode == 44) {
			if (null != data) {
				String headUrl = data.getStringExtra("headUrl");
				if (null != homeFragment) {
					homeFragment.replaceHeadPicResult(headUrl);
				}
			}
		}


	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the activity with the cart selected switches to it again, as long as the
		// user is still logged in.
		if(index==3&&CNiaoApplication.getInstance().isLogin()){
			changeByIndex(3);
		}

	}

	@Override
	protected int getContentResourseId() {
		return R.layout.activity_main;
	}

	/**
	 * Permissions checked by requestManifest(RequestBack); only the ones not yet granted are
	 * requested.
	 */
	String[] permissions = {android.Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Reused between calls and cleared at the start of each check.
	 */
	List<String> mPermissionList = new ArrayList<>();
	private AlertDialog alertDialog = null;
	@Override
	public void setSelectedFragment(HomeFragment selectedFragment) {
		this.homeFragment = selectedFragment;
	}

	private RequestBack requestBack ;
	public interface RequestBack {
		void onBack(boolean isNeverCall);
	}
	/**
	 * When both permissions are already granted the callback gets true at once; otherwise the
	 * missing ones are requested and the stored requestBack is answered later in
	 * onRequestPermissionsResult.
	 */
	public void requestManifest(RequestBack mRequestBack) {
		requestBack = mRequestBack;
		mPermissionList.clear();
		//逐个判断你要的权限是否已经通过
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);//添加还未授予的权限
			}
		}
		//申请权限
		if (mPermissionList.isEmpty()) {
			ToastUtils.showSafeToast(this,"已经授权");
			mRequestBack.onBack(true);
		} else {//说明有权限还没有授予
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSIONS_REQUEST_CALL_CAMERA);
		}
	}
	/**
	 * 下载apk模块的获取权限
	 * */
	public void requestManifest(FirLatestModel firLatestModel) {
		// Below Android 6.0 storage permission is granted at install, so the download starts
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断权限
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//没有获得权限时申请权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE);
			} else {
				//已经获得权限，则直接进行下面的操作
				download(firLatestModel);
			}
		} else {
			download(firLatestModel);
		}
	}
	/**
	 *消息通知权限
	 * */
	public void requestManifest() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断权限
			if (!NotificationsUtils.isNotificationEnabled(this)) {//没有消息通知权限
				// The prompt is skipped once the user has chosen cancel in it, which stores "N";
				// the comparison ignores case.
				if (!"N".equalsIgnoreCase(PreferencesUtils.getString(this, "notification_auth"))) {//当前用户没选择前台不再提示
					showPopWindow();
				}
			}
		}
	}
	/**
	 * Opens the system details screen for this package, where the user can change its permissions
	 * and notifications.
	 */
	private void goToSet() {
		if (Build.VERSION.SDK_INT >= 1) {
			startActivity(new Intent()
							.setAction(MainActivity.SETTINGS_ACTION)
							.setData(
									Uri.fromParts("package",
											getApplicationContext().getPackageName(), null)));
		} else if (Build.VERSION.SDK_INT >= 21) {
			startActivity(new Intent()
							.setAction(MainActivity.SETTINGS_ACTION)
							.setData(
									Uri.fromParts("package",
											getApplicationContext().getPackageName(), null)));
		}
	}
	public static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
			// Stays true when every result was granted, or when each denied permission can no
			// longer show a rationale; it turns false as soon as a denied permission may still be
			// asked again.
			boolean isBack = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					//被拒绝的权限是否还可再次提示, 勾选了不再提示时为false
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
						isBack = false;
                    }
				}
			}
			if (!isBack) {
				ToastUtils.showSafeToast(this,"权限未申请");
			}
			// An empty result array is not passed on to the callback.
			if (null != requestBack && grantResults.length > 0) {
				requestBack.onBack(isBack);
			}
		}
		/**
		 * 处理下载apk的回调
		 * */
		if (requestCode == MY_PERMISSIONS_REQUEST_WRITE) {
			// The model saved by the update dialog is downloaded only when the first result is a
			// grant.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (mfirLatestModel != null) {
					download(mfirLatestModel);
				}
			} else {
				ToastUtils.showSafeToast(this,"权限已拒绝");
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * 记录更新的版本信息
	 * */
	private FirLatestModel mfirLatestModel;
	/**
	 * 显示升级对话框
	 *
	 * @param firLatestModel
	 */
	public void onUpdate(final FirLatestModel firLatestModel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		// An isUpdate of "0" gives a dialog with a cancel button; any other value gives a dialog
		// that cannot be dismissed without confirming.
		if ("0".equals(firLatestModel.isUpdate)) {//不强制
			builder.setMessage(firLatestModel.changelog)
					.setTitle("检测到新版本")
					.setMessage(firLatestModel.changelog)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mfirLatestModel = firLatestModel;
							requestManifest(firLatestModel);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		} else {//强制下载
			builder.setMessage(firLatestModel.changelog)
					.setTitle("检测到新版本")
					.setMessage(firLatestModel.changelog)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mfirLatestModel = firLatestModel;
							requestManifest(firLatestModel);
						}
					})
					.setCancelable(false)
					.show();

		}

	}
	/**
	 * Fetches the update description; on a parse success isUpdate decides whether to prompt, and
	 * errors are ignored, so start-up goes on without an update check.
	 */
	private void checkUpdate() {
		FirManager.instance().downloadXML("http://www.app-update.example/tms/app_update.xml",
				new FirManager.DownloadParseListener() {
					@Override
					public void onParseXmlSuccess(FirLatestModel firLatestModel) {//传过来url下载的apk版本信息
						isUpdate(firLatestModel);
					}
					@Override
					public void onError(Throwable error) {//异常
					}
				});
	}

	private void isUpdate(FirLatestModel firLatestModel) {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			// For example, an installed versionCode of 12 against a remote build of 13 shows the
			// dialog, while 13 against 13 does nothing.
			if (pi.versionCode < firLatestModel.build) {
				//当前app版本小于firLatestModel版本，才调用更新
				onUpdate(firLatestModel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The progress dialog is non-cancelable and runs from 0 to 100, matching the percentages
	 * onProgress is given; it is shown after the download has been started.
	 */
	private void download(final FirLatestModel lastestEntity) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setTitle("下载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setProgress(0);
		pd.setMax(100);
		FirManager.instance().downloadApk(lastestEntity.install_url, new FirManager.DownloadListener() {
			@Override
			public void onProgress(int progress) {//刷新进度
				pd.setProgress(progress);
			}
			@Override
			public void onError(Throwable error) {//下载异常（旋转等重建后旧界面已销毁，它的对话框窗口已移除）
				if (!isDestroyed()) pd.dismiss();
			}
			@Override
			public void onSuccess(File file) {//下载成功，开始安装
				// Installation is started before the dialog is dismissed.
				FirManager.install(MainActivity.this, file);
				if (!isDestroyed()) pd.dismiss();
			}
		});
		pd.show();
	}
	/**
	 * The dialog is kept in alertDialog so the three buttons can dismiss it; cancel also stores
	 * "N" so requestManifest never shows it again, and ok sends the user to the settings screen.
	 */
	public void showPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.template_main_win, null);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != alertDialog && alertDialog.isShowing()) {
					alertDialog.dismiss();
					//保存用户的 点击的选项
					PreferencesUtils.putString(MainActivity.this, "notification_auth", "N");
				}
			}
		});
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != alertDialog && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != alertDialog && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				goToSet();
			}
		});
		alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
				.setView(view)
				.create();
		alertDialog.show();
	}
	private UMShareListener mShareListener;
	private ShareAction mShareAction;
	/**
	 * Builds the share board once with four platforms; picking one shares a web item with fixed
	 * title, description and logo thumbnail, reporting through mShareListener.
	 */
	private void initShareBoard() {
		mShareListener = new CustomShareListener(this);
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ ,SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						UMWeb web = new UMWeb("");
						web.setTitle("来自分享面板标题");//标题
						web.setDescription("来自分享面板内容");//描述
						web.setThumb(new UMImage(MainActivity.this, R.drawable.logo_icon));//缩略图
						new ShareAction(MainActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();
					}
				});
	}

	/**
	 * 免登录方法
	 * */
	private void loginTest(){
		// Renews the session from the stored token: a successful response stores the returned user
		// and its token, any other response clears the user, and a failure is only logged.
		RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().loginByToken())
				.subscribe(new Observer<BaseResponse<User>>() {

					@Override
					public void onError(Throwable e) {
						LogUtil.e("login",e.getMessage()+"sss",true);
					}

					@Override
					public void onComplete() {
						LogUtil.e("login","onComplete",true);
					}

					@Override
					public void onSubscribe(Disposable d) {
						LogUtil.e("login","onSubscribe",true);
					}

					@Override
					public void onNext(BaseResponse<User> t) {
						LogUtil.e("login",t.toString(),true);
						if(t.isOk()){
							CNiaoApplication instance = CNiaoApplication.getInstance();
							instance.putOnlyUser(t.getData());
							instance.putToken(t.getData().getToken());
						}else{
							CNiaoApplication.getInstance().clearUser();
						}
					}
				});
	}
	/**
	 * The share board is built on the first call only and reused afterwards.
	 */
	public void shareContent() {
		if (null == mShareAction) {
			initShareBoard();
		}
		mShareAction.open();
	}

	/**
	 * 自定义分享的回调
	 */
	private static class CustomShareListener implements UMShareListener {
		private WeakReference<MainActivity> mActivity;
		private CustomShareListener(MainActivity activity) {
			mActivity = new WeakReference<>(activity);
		}
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Favourites get their own message; a success toast is skipped for the platforms
			// listed below, and so is the failure toast in onError.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
						&& platform != SHARE_MEDIA.EMAIL
						&& platform != SHARE_MEDIA.FLICKR
						&& platform != SHARE_MEDIA.FOURSQUARE
						&& platform != SHARE_MEDIA.TUMBLR
						&& platform != SHARE_MEDIA.POCKET
						&& platform != SHARE_MEDIA.PINTEREST
						&& platform != SHARE_MEDIA.INSTAGRAM
						&& platform != SHARE_MEDIA.GOOGLEPLUS
						&& platform != SHARE_MEDIA.YNOTE
						&& platform != SHARE_MEDIA.EVERNOTE) {
					Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
					&& platform != SHARE_MEDIA.EMAIL
					&& platform != SHARE_MEDIA.FLICKR
					&& platform != SHARE_MEDIA.FOURSQUARE
					&& platform != SHARE_MEDIA.TUMBLR
					&& platform != SHARE_MEDIA.POCKET
					&& platform != SHARE_MEDIA.PINTEREST
					&& platform != SHARE_MEDIA.INSTAGRAM
					&& platform != SHARE_MEDIA.GOOGLEPLUS
					&& platform != SHARE_MEDIA.YNOTE
					&& platform != SHARE_MEDIA.EVERNOTE) {
				Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancellation is reported for every platform, with no exclusion list.
			Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	}


}
