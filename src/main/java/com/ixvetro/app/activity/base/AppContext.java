/*
 * Holds process-wide state for the app: a static instance, the database helper, the logged-in
 * UserInfo and the SystemSet. onCreate sets the instance, opens the helper, configures the image
 * loader, creates the image folders, starts auto-login and loads system settings. Auto-login posts
 * the stored credentials on a background thread. The handler then copies the stored user into
 * userInfo when the server answers "ok", and from then on isLogin is true. isWifiUpload and
 * isInformationRemind read systemSet, so they rely on initSystem having run.
 */
package com.ixvetro.app.activity.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixvetro.app.db.DataBaseHelper;
import com.ixvetro.app.db.LoginDao;
import com.ixvetro.app.db.SystemSettingDao;
import com.ixvetro.app.pojo.SystemSet;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.GenericUtil;
import com.ixvetro.app.util.HttpUtil;
import com.ixvetro.app.util.NetUtils;
import com.ixvetro.app.util.OkHttpUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends Application
{ 
	/**
	 * Null until onCreate runs; getInstance returns this field directly.
	 */
	private static AppContext instance;
	private UserInfo userInfo;
	private LoginDao loginDao;
	private SystemSettingDao systemSettingDao;
	private DataBaseHelper dbHelper;
	private SystemSet systemSet;
	private final String key = "A1B2C3D4E5F60708";
	public AppContext(){
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		dbHelper = new DataBaseHelper(this,"sjkydiy.db",1);
		initImageLoader(this);
		initDir();
		autoLogin();
		initSystem();
	}
	/**
	 * 初始化应用程序文件夹
	 */
	private void initDir(){
		// Creates IMAGE and PREVIEW under the shared folder; mkdirs also creates missing parents,
		// and its result is not checked.
		String dir=GenericUtil.GOODS_IMAGE_SDCARD_DIR+"IMAGE";
		File f=new File(dir);
		if(!f.exists()){
			f.mkdirs();
		}
		String preview=GenericUtil.GOODS_IMAGE_SDCARD_DIR+"PREVIEW";
		File previewf=new File(preview);
		if(!previewf.exists()){
			previewf.mkdirs();
		}
	}
	
	public static AppContext getInstance() {
		return instance;
	}
	
	/**
	 * 自动登录
	 */
	private void autoLogin() {
		loginDao = new LoginDao(this);
		// Only the stored user with id 1 is used. Without a connection or a stored row, no request
		// is made and userInfo stays null.
		if (NetUtils.isConnected(this) && loginDao.getUserinfo(1)!=null) {
			UserInfo info = loginDao.getUserinfo(1);
			final Map<String,String> ps = HttpUtil.getBaseParamMap(info.getUserName(),info.getPwd());
			new Thread(new Runnable() {

				public void run() {
					try {
						// If the post throws, the exception is swallowed and no message is sent,
						// so the user simply stays logged out.
						String res = OkHttpUtil.post("https://www.shop.example/app/app_auto_login.do", ps);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = res.toString();
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}).start();

		}
	}
	
	/**
	 * Loads most recently requested images first (LIFO) on threads two steps below normal
	 * priority. It names disk-cache files by MD5 and keeps only one size of each image in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public DataBaseHelper getDataBaseHelper(){
		// Recreates the helper with the same file name and version if it was cleared.
		if(dbHelper==null){
			dbHelper = new DataBaseHelper(this,"sjkydiy.db",1);
		}
		return dbHelper;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isLogin() {
		return userInfo != null;
	}
	
	/**
	 * Created while the Application object is built on the main thread, so auto-login replies are
	 * handled there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				try {
					String res = msg.obj.toString();
					JSONObject jo = new JSONObject(res);
					// The login reply uses the key "res", unlike the "result" key read by the
					// template list.
					String r = jo.getString("res");
					if ("ok".equals(r)) {
						// On success the user is reloaded from the local database, not from the
						// reply body.
						UserInfo uinfo=loginDao.getUserinfo(1);
						AppContext app=getInstance();
						app.setUserInfo(uinfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	public String getKey(){
		return key;
	}

	public void initSystem(){
		systemSettingDao=new SystemSettingDao(this);
		systemSet=systemSettingDao.getSystemSet();
	}
	
	/**
	 * @return systemSet
	 */
	public SystemSet getSystemSet() {
		return systemSet;
	}

	/**
	 * @param systemSet 要设置的 systemSet
	 */
	public void setSystemSet(SystemSet systemSet) {
		this.systemSet = systemSet;
	}

	/**
	 * wifi状态下是否提交作品
	 */
	public boolean isWifiUpload(){
		// Any status other than 1 counts as off.
		return systemSet.getPic_wifi_status()==1;
	}
	
	/**
	 * 是否开启信息提醒
	 */
	public boolean isInformationRemind(){
		return systemSet.getInformation_status()==1;
	}
	
	/**
	 * Clears the settings and their dao; getSystemSet returns null until initSystem runs again.
	 */
	public void Destroy(){
		systemSettingDao=null;
		systemSet=null;
	}
}
