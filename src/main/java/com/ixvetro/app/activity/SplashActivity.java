/*
 * Shows a launch screen that counts down, may display an advertisement image supplied by the
 * server, and then sends the user on. A Timer fires once a second on a background thread and posts
 * each tick to the UI thread. There the shared duration counter is decremented and shown, and when
 * it drops below 2 the timer is cancelled and jumpActivity runs. jumpActivity starts the region
 * service, pauses Glide, and either opens MainActivity or first revalidates a stored login through
 * loginTest. The ad request in initData runs on every resume; tapping a loaded ad opens its URL
 * instead, and a failed request goes straight to MainActivity.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.WeixinResult;
import com.ixvetro.app.service.RegionIntentService;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.LogUtil;
import com.ixvetro.app.utils.PreferencesUtils;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_time)
    TextView mTvTime;

    @BindView(R.id.adv_img)
    ImageView advImg;

    /**
     * Countdown counter shared by the timer task and the UI. It starts at 5 and drops by one per
     * tick, so the label shows 4, 3, 2, 1 and the jump fires on the tick that reaches 1, about
     * four seconds after the first resume.
     */
    private int duration = 5;
    /**
     * Image and target URL of the first ad entry, filled in by initData; con_url is read by the
     * ad's click listener and by goAdvIntent.
     */
    private String con_img;
    private String con_url;
    /**
     * Makes onResume schedule the single TimerTask only once, since Timer.schedule throws
     * IllegalStateException when the same task is scheduled again.
     */
    private boolean timerStarted;


    @Override
    protected int getContentResourseId() {
        // Android requires requestWindowFeature to run before the content view is set, so the
        // no-title and fullscreen window setup is done here, next to supplying the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_adv;
    }
    @Override
    public void onDestroy() {
        // Stops the timer thread so no further ticks are posted after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 在主线程且activity未销毁时暂停glide请求
     */
    private void desGlide(){
        // 先判断线程
        if (Util.isOnMainThread() && !isDestroyed()) {
            // Glide.with throws for a destroyed activity, which is why the guard checks
            // isDestroyed; pausing stops pending image loads before leaving the screen.
            Glide.with(this).pauseRequests();
        }
    }

    /**
     * Created with the activity and used by the task, onResume, onClick, the ad listener, onError
     * and onDestroy; once cancelled it cannot schedule anything again.
     */
    Timer timer = new Timer();

    @Override
    protected void init() {
        int h = ScreenUtils.getScreenHeight(this);
        ViewGroup.LayoutParams params = advImg.getLayoutParams();
        // The ad image takes 80% of the screen height, truncated to int; on a 1920-pixel-high
        // screen that is 1536.
        params.height = (int) ((double) h * 0.8);
        advImg.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 一个TimerTask只能调度一次
        if (!timerStarted) {
            timerStarted = true;
            // Ticks run on the Timer's own background thread, which is why the task posts its work
            // through runOnUiThread.
            timer.schedule(task, 1000, 1000); //等待1秒 1秒重复执行一次
        }
        // Runs on every resume, so coming back to this screen issues a fresh ad request and may
        // reload the image.
        initData();
    }


    /**
     * Scheduled once in onResume; each run moves to the UI thread because duration and mTvTime are
     * changed there.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    duration--;
                    mTvTime.setText(duration + "");
                    // With duration starting at 5 this is true on the fourth tick, when duration
                    // becomes 1; cancelling first stops later ticks from calling jumpActivity
                    // again.
                    if (duration < 2) {
                        timer.cancel();
                        //跳转页面
                        jumpActivity();
                    }
                }
            });
        }
    };


    private void jumpActivity() {
        // 引导页
        if (PreferencesUtils.getBoolean(SplashActivity.this, "isFirst", true)) {
            PreferencesUtils.putBoolean(SplashActivity.this, "isFirst", false);
            RegionIntentService.startInitRegion(getApplicationContext());
        } else {
            RegionIntentService.startInitRegion(getApplicationContext());
        }

        // Same guarded Glide pause as in desGlide.
        if (Util.isOnMainThread() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }

        //跳转到登录
        if (CNiaoApplication.getInstance().isLogin()) {
            loginTest();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Bound to the ll_time view through ButterKnife; a tap skips the rest of the countdown.
     */
    @OnClick({R.id.ll_time})
    @Override
    public void onClick(View v) {
        // The timer is cancelled first so it stops producing ticks that would call jumpActivity a
        // second time.
        timer.cancel();
        jumpActivity();

    }


    private void initData() {

        // Requests the startup ad with a fixed argument. The response is used only when its code
        // is "600", the data list is non-empty, and the first section has type "popimg" with at
        // least one content entry.
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getStartAdv("10000")).subscribe(new Observer<WeixinResult>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(WeixinResult weixinResult) {
                if ("600".equals(weixinResult.getCode()) && weixinResult.getData().size() > 0) {
                    if ("popimg".equals(weixinResult.getData().get(0).getSeciton_type())) {
                        if (weixinResult.getData().get(0).getSection_content() != null && weixinResult.getData().get(0).getSection_content().size() > 0) {
                            con_img = weixinResult.getData().get(0).getSection_content().get(0).getContent_img();
                            Log.e("starturl:", String.valueOf(con_img));
                            con_url = weixinResult.getData().get(0).getSection_content().get(0).getContent_url();
                            // Loads the first content entry's image into advImg; the countdown
                            // keeps running on its own meanwhile.
                            GlideUtils.loadGif(SplashActivity.this,con_img,advImg,"");
                            advImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With an empty URL the tap does nothing. Otherwise the ad
                                    // page opens and this screen closes without going through
                                    // jumpActivity, so the region service and login check do not
                                    // run on this path.
                                    if (!TextUtils.isEmpty(con_url)) {
                                        goAdvIntent();
                                        timer.cancel();
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("error",String.valueOf(e.getMessage()));
                // A failed request ends the countdown and shows a warning toast, then goes
                // straight to MainActivity, bypassing jumpActivity.
                timer.cancel();
                ToastUtils.showSafeToast(SplashActivity.this, "您现在网络状态不佳，请检查网络后重试！");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                desGlide();
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Passes the ad URL to AdvWebViewActivity under the "url" extra.
     */
    private void goAdvIntent() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, AdvWebViewActivity.class);
        intent.putExtra("url", con_url);
        startActivity(intent);
    }


    /**
     * Revalidates the saved session by token; every outcome ends on MainActivity and closes the
     * splash screen.
     */
    private void loginTest() {
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().loginByToken()).subscribe(new Observer<BaseResponse<User>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtil.e("login", "onSubscribe", true);
            }

            @Override
            public void onNext(BaseResponse<User> loginBaseResponse) {
                LogUtil.e("login", loginBaseResponse.toString(), true);
                if (loginBaseResponse.isOk()) {
                    User user = loginBaseResponse.getData();
                    // The returned user takes the password of the currently stored user before it
                    // and its token are saved.
                    user.setPassword(CNiaoApplication.getInstance().getUser_2().getPassword());
                    CNiaoApplication.getInstance().putOnlyUser(user);
                    CNiaoApplication.getInstance().putToken(user.getToken());
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    // A rejected token, like a failed request in onError, clears the stored user
                    // so MainActivity opens logged out.
                    CNiaoApplication.getInstance().clearUser();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                CNiaoApplication.getInstance().clearUser();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onComplete() {
                LogUtil.e("login", "onComplete", true);
            }
        });
    }


}
