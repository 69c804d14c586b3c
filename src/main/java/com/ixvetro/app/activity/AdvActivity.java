/*
 * Runs a full-screen start screen that shows a promotional image during a short countdown and then
 * moves on to MainActivity. init starts a once-per-second timer, requests the image from the
 * server and sizes the image view. The timer task, the skip view and a failed request all lead out
 * of the screen, and each cancels the shared timer first so the main screen is started once.
 * Tapping a loaded image that has a link opens it in AdvWebViewActivity instead.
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
import com.ixvetro.R;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.WeixinResult;
import com.ixvetro.app.service.RegionIntentService;
import com.ixvetro.app.utils.GlideUtils;
import com.ixvetro.app.utils.PreferencesUtils;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示信息界面
 */
public class AdvActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.adv_img)
    ImageView advImg;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    //广告图片地址和点击跳转地址
    private String con_img,con_url;

    @Override
    protected int getContentResourseId() {
        // Window features have to be requested before the content view is set, which is why this
        // happens while the layout id is fetched.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_adv;
    }

    @Override
    public void onDestroy(){
        // Stops the timer thread so no more ticks are posted to the finished screen.
        timer.cancel();
        super.onDestroy();
    }

    private void desGlide(){
        if(Util.isOnMainThread() && !isDestroyed()){
            Glide.with(this).pauseRequests();
        }
    }

    //倒计时，每秒减一，小于2时跳转主界面
    private int duration = 3;
    /**
     * The timer's task runs on its own thread, so each tick is moved to the UI thread before it
     * touches duration or the countdown text.
     */
    Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                // UI thread
                @Override
                public void run() {
                    duration--;
                    mTvTime.setText(""+duration);
                    // Starting at 3, the first tick at one second shows 2; the second, at two
                    // seconds, shows 1 and, being below 2, leaves the screen.
                    if (duration<2){
                        timer.cancel();
                        jumpActivity();
                    }
                }
            });
        }
    };

    @Override
    protected void init() {
        timer.schedule(task, 1000, 1000);
        initData();
        int heightX = ScreenUtils.getScreenHeight(this);
        ViewGroup.LayoutParams layoutParams = advImg.getLayoutParams();
        // The image takes 80 percent of the screen height, for example 1600 pixels on a 2000-pixel
        // screen.
        layoutParams.height = (int)((double)heightX * 0.8);
        advImg.setLayoutParams(layoutParams);
    }

    /**
     * Both branches start the region service; the first launch also stores isFirst as false.
     */
    private void jumpActivity() {
        //首次启动时清除首次标记
        if (PreferencesUtils.getBoolean(this, "isFirst",true)) {
            PreferencesUtils.putBoolean(this, "isFirst", false);
            //初始化缓存数据
            RegionIntentService.startInitRegion(getApplicationContext());
        }else {
            RegionIntentService.startInitRegion(getApplicationContext());
        }

        // Glide is touched only from the main thread and while the activity is alive, since
        // Glide.with refuses a destroyed activity.
        if(Util.isOnMainThread() && !isDestroyed()){
            Glide.with(this).pauseRequests();
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.ll_time)
    @Override
    public void onClick(View v){
        // Cancelling first stops a pending tick from calling jumpActivity a second time.
        timer.cancel();
        jumpActivity();
    }

    private void initData() {

        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getStartAdv("10000")).subscribe(new Observer<WeixinResult>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WeixinResult responses) {
                // Any code other than 600 does nothing, so the countdown still runs out; an image
                // is shown only when the first section is of type popimg and has content.
                if(!"600".equals(responses.getCode())){
                    //没返回信息点击进入主界面
                }else if(responses.getData().size() > 0 && "popimg".equals(responses.getData().get(0).getSeciton_type()) && responses.getData().get(0).getSection_content() != null && responses.getData().get(0).getSection_content().size() > 0){
                    con_img = responses.getData().get(0).getSection_content().get(0).getContent_img();
                    Log.e("starturl:",String.valueOf(con_img));
                    con_url = responses.getData().get(0).getSection_content().get(0).getContent_url();
                    GlideUtils.loadGif(AdvActivity.this,con_img,advImg,"");
                    advImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(con_url)){
                                goAdvIntent();
                                // Cancelling the timer and finishing keep the countdown from also
                                // opening the main screen behind the web view.
                                timer.cancel();
                                AdvActivity.this.finish();
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showSafeToast(AdvActivity.this,"您现在网络状态不佳，请检查网络后重试！");
                timer.cancel();
                Intent intent = new Intent(AdvActivity.this,MainActivity.class);
                desGlide();
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void goAdvIntent(){
        Intent intent = new Intent();
        intent.setClass(this,AdvWebViewActivity.class);
        intent.putExtra("url",con_url);
        startActivity(intent);
    }

}
