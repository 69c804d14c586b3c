/*
 * Runs phone-number sign-up: the user asks for an SMS code, then submits phone, code and a
 * password typed twice. Each request runs on its own thread and posts its reply to one shared
 * Handler: what=0 carries the code-request reply, what=1 the registration reply, and what=2 an
 * IOException from either. A successful code request starts a 60-second countdown on the send
 * button. A successful registration saves the user locally and in AppContext, then opens
 * MainActivity. The terms checkbox decides whether the submit button can be clicked.
 */
package com.ixvetro.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.db.LoginDao;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.OkHttpUtil;
import com.ixvetro.app.util.PassWordMD5;
import com.ixvetro.app.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionActivity extends  BaseActionBarActivity implements View.OnClickListener{
	/**
	 * Created in initView; the Handler uses it to persist the newly registered user.
	 */
	private LoginDao loginDao=null;
	private EditText reg_phone;
	private EditText reg_code;
	private Button reg_send_code;
	private EditText reg_set_new_pass;
	private EditText reg_set_next_pass;
	private CheckBox  reg_clause;
	private Button reg_submit;
	/**
	 * Shared by both requests: each request replaces it when it starts, and the Handler and
	 * onDestroy dismiss it.
	 */
	private ProgressDialog progDialog;
	private AppContext appContext;
	public long PhoneCheckId=0;
	/**
	 * Mirrors the terms checkbox; only the checkbox listener writes it.
	 */
	private boolean regSubmit=false;
	/**
	 * Counts down one minute in one-second ticks; created in initevent, started only after a
	 * successful code request, and cancelled in onDestroy.
	 */
	private TimeCount time=null;
	private Handler handler=null;
	/**
	 * Lets a code-request reply that arrives after teardown skip starting the countdown.
	 */
	private boolean destroyed=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Set before the timer is cancelled, so a reply already queued for the Handler cannot
		// restart the countdown.
		destroyed=true;
		if (time != null) {
			time.cancel();
		}
		if (progDialog != null) {
			progDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region);
		setTitle("帐号注册");
		showRightButton(false);
		initView();
		// Builds the Handler and timer before any click can start a request that posts to them.
		initevent();
	}
	private void initevent() {
		time = new TimeCount(1000 * 60, 1000);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Empty messages (what=2) carry no obj; null becomes "", and what=2 goes to the
				// default branch anyway.
				String res = msg.obj == null ? "" : msg.obj.toString();
				progDialog.dismiss();
				switch (msg.what) {
				case 0:
					try {
						JSONObject jo=new JSONObject(res);
						// Only "ok" and "error" produce a toast; any other result value is ignored
						// silently, while malformed JSON falls to the catch below.
						if ("ok".equals(jo.getString("result"))) {
							Toast.makeText(RegionActivity.this, jo.getString("info"), Toast.LENGTH_LONG).show();
							if (!destroyed) {
								time.start();
							}
						}else if("error".equals(jo.getString("result"))){
							Toast.makeText(RegionActivity.this, jo.getString("info"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegionActivity.this, "当前网络出现异常，请稍候尝试", Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					progDialog.dismiss();
					try {
						JSONObject jo=new JSONObject(res);
						if ("ok".equals(jo.getString("result"))) {
							// Any missing key such as memberId, username or image throws
							// JSONException and shows the network toast instead of logging in.
							long id = jo.getLong("memberId");
							// Reads the password field again when the reply arrives, so the stored
							// MD5 is of whatever the field holds at that moment.
							String userPassword=reg_set_new_pass.getText().toString().trim();
							String md5pwd=PassWordMD5.createMD5PassWord(userPassword);
							UserInfo info = new UserInfo();
							info.setPwd(md5pwd);
							info.setUserId(id);
							info.setUserName(jo.getString("username"));
							// Marks the saved account for automatic login.
							info.setAutologin(1);
							info.setHeadImg(jo.getString("image"));
							loginDao.save(info);
							// 用户信息保存到缓存
							SPUtils.put(RegionActivity.this, "userName", info.getUserName());
							appContext.setUserInfo(info);
							// 关闭掉自己，跳转
							finish();
							Intent intent = new Intent();
							intent.setClass(RegionActivity.this,MainActivity.class);
							Bundle bundle = new Bundle();
							// MainActivity receives defaultViewIndex 0 as an extra.
							bundle.putInt("defaultViewIndex", 0);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}else if("error".equals(jo.getString("result"))){
							Toast.makeText(RegionActivity.this, jo.getString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(RegionActivity.this, "当前网络出现异常，请稍候尝试", Toast.LENGTH_LONG).show();
					}
					
					break;
				default:
					Toast.makeText(RegionActivity.this, "当前网络出现异常，请稍候尝试", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
		};
	}
	public void initView() {
		loginDao=new LoginDao(this);
		reg_phone=(EditText) findViewById(R.id.reg_phone);
		reg_code=(EditText) findViewById(R.id.reg_code);
		reg_send_code=(Button) findViewById(R.id.reg_send_code);
		reg_set_new_pass=(EditText) findViewById(R.id.reg_set_new_pass);
		reg_set_next_pass=(EditText) findViewById(R.id.reg_set_next_pass);
		reg_clause=(CheckBox) findViewById(R.id.reg_clause);
		reg_submit=(Button) findViewById(R.id.reg_submit);
		
		reg_send_code.setOnClickListener(this);
		reg_submit.setOnClickListener(this);
		reg_clause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking enables the submit button and gives it the normal background;
				// unchecking disables it and greys it out.
				if (isChecked) {
					reg_submit.setClickable(true);
					regSubmit=isChecked;
					reg_submit.setBackgroundResource(R.drawable.btn_bg);
				}else{
					reg_submit.setClickable(false);
					regSubmit=isChecked;
					reg_submit.setBackgroundResource(R.drawable.btn_gray_bg);
				}
			}
		});
		appContext = (AppContext)getApplication();
		 
	}

	@Override
	public void onClick(View v) {
		
	
		// Dispatches by view id; both buttons share this listener.
		if (v.getId()==R.id.reg_send_code) {//获取手机验证码
			reg_phone_get_show();
		}else if(v.getId()==R.id.reg_submit){
			reg_phone_finish();
		}
	}
	private void reg_phone_get_show() {
		String phone=reg_phone.getText().toString().trim();
		
		// Validates locally so no request or dialog starts for a malformed number.
		if(!isphone(phone)){
			Toast.makeText(RegionActivity.this,"请输入正确的手机号" , Toast.LENGTH_LONG).show();
		}else{
			final HashMap<String, String> ps=new HashMap<String, String>();
			// The server field is named moblile; the register request uses the same key.
			ps.put("moblile", phone);
			// Shown before the thread starts; the Handler dismisses it whatever the outcome.
			progDialog=ProgressDialog.show(RegionActivity.this, "提示","正在发送验证码");
			new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				// The blocking post runs off the main thread; its reply reaches the UI only
				// through the Handler.
				String res = OkHttpUtil.post("http://www.app-server.example/app/reg_phone_code.do", ps);
				Message message=new Message();
				message.what=0;
				message.obj=res;
				handler.sendMessage(message);
			} catch (IOException e) {
				// A network failure posts what=2, which the Handler turns into the generic network
				// toast.
				handler.sendEmptyMessage(2);
			}
			
			}
			}).start();
		}
	}
	

	@SuppressLint("NewApi")
	private void reg_phone_finish() {
		String phone=reg_phone.getText().toString().trim();
		String code=reg_code.getText().toString().trim();
		 String newpass=reg_set_new_pass.getText().toString().trim();
		 String newnextpass=reg_set_next_pass.getText().toString().trim();
		 // Checks run in order and the first failure shows its toast and stops; e.g. code
		 // "1234567" (length 7) is rejected before any password check.
		 if(!isphone(phone)){
			 Toast.makeText(RegionActivity.this,"请输入正确的手机号" , Toast.LENGTH_LONG).show();
			}else if("".equals(code) || code.isEmpty() || code.length()>6){
				Toast.makeText(RegionActivity.this,"请输入正确的验证码" , Toast.LENGTH_LONG).show();		
			}else{
				if(newpass.equals("") ||  newnextpass.equals("")|| newnextpass==null ||newpass==null){
					Toast.makeText(RegionActivity.this, "请输入您的密码", Toast.LENGTH_LONG).show();
				}else if(code.length()<0 && code.length() > 6){//验证码
					Toast.makeText(RegionActivity.this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
				}else{
					// Accepts lengths 6 through 19: "abcde" (5) and a 20-character password are
					// both rejected.
					if(newpass.length() < 6||newpass.length()>19){
						Toast.makeText(RegionActivity.this, "请输入6~20位的密码", Toast.LENGTH_LONG).show();
					}else{
						if(!newpass.equals(newnextpass)){
							Toast.makeText(RegionActivity.this, "您两次输入的密码不一致", Toast.LENGTH_LONG).show();
						}else{
							// getDeviceId throws SecurityException without the phone-state
							// permission; deviceId then stays null and is still put into the
							// request map.
							TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
							String deviceId = null;
							try {
								deviceId = tm.getDeviceId();
							} catch (SecurityException e) {
								// the phone-state permission is not granted: register without the id
							}
							final String imei = deviceId;
							// Device model and Android release string are sent with the
							// registration.
							String phoneName=android.os.Build.MODEL;
							String phoneVersion=android.os.Build.VERSION.RELEASE;								
							progDialog=ProgressDialog.show(RegionActivity.this, "提示","正在设置您的密码");
							final String m=phone;
							final String n=code;
							final String p=newpass;
							// The HashMap is filled once and captured by the thread; it is not
							// changed after the thread starts.
							final HashMap<String, String> ps=new HashMap<String, String>();
							ps.put("moblile", m);
							ps.put("code", n);
							ps.put("password", p);
							ps.put("szImei", imei);
							ps.put("phoneName", phoneName);
							ps.put("phoneVersion", phoneVersion);
							ps.put("memberType","androiddiy");
							new Thread(new Runnable() {
							@Override
							public void run() {
							try {
								
									String res = OkHttpUtil.post("http://www.app-server.example/app/register.do",ps);
									Message msg = new Message();
									// what=1 routes the reply to the registration branch of the
									// Handler.
									msg.what = 1;
									msg.obj = res;
									Log.i("register", res);
									handler.sendMessage(msg);								
								
							} catch (IOException e) {
								// Uses the same what=2 failure path as the code request.
								handler.sendEmptyMessage(2);
							}
						
						}
						}).start();
					}
				}
			 }
		}
		
	}
	
		
	public boolean isphone(String phone){
		// Eleven digits starting with 1, with 3 to 8 second: "13812345678" matches, "12812345678"
		// fails on its second digit.
		String regex="^[1][3-8][0-9]\\d{8}$";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(phone);
		return m.matches();
	};
		
		
	public boolean isEmail(String email){
		String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(email);
		return m.matches();
	};
		
		/**
		 * 判断是否为合法用户名
		 * @param username
		 * @return
		 */
		public boolean isUserName(String username){
			// A letter followed by 3 to 19 word characters, 4 to 20 in total: "ab12" matches,
			// "1abc" fails.
			Pattern p=Pattern.compile("^[a-zA-Z]\\w{3,19}$");
			Matcher m=p.matcher(username);
			return m.matches();
		}

		/**
		 * Inner class so its callbacks can change the activity's send button directly.
		 */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				reg_send_code.setClickable(true);
				reg_send_code.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				reg_send_code.setClickable(false);
				// Integer division drops the remainder, e.g. 59500 ms left shows 59.
				reg_send_code.setText("剩余" + millisUntilFinished / 1000 + "秒");
			}
		}
}
