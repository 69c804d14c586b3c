/*
 * Displays one about-style text page. initData reads the type and title extras, requests that page
 * from getAboutInfo off the main thread, and on the main thread passes the returned HTML string to
 * the private initData(String). That method loads the string into the bound WebView and then
 * configures the view. ProgressSubscriber wraps the listener together with this activity, so only
 * the success path is handled in this class.
 */
package com.ixvetro.app.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.net.HttpResult;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 简介、软件许可和隐私政策的详情界面
 */
public class AboutDetailsActivity extends BaseActionBarActivity {

    @BindView(R.id.about_details)
    WebView about_details;
    String type;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.about_details);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // type is kept in a field and sent as the request key; if the extra is missing, null is
        // passed on as it is.
        type = getIntent().getStringExtra("type");
        setTitle(getIntent().getStringExtra("title"));
        LogUtils.e("getAboutInfo");
        // subscribeOn moves the request to the computation scheduler and observeOn brings onNext
        // back to the main thread, where the WebView calls in initData(String) have to run.
        NetWork.getNetService().getAboutInfo(type).subscribeOn(Schedulers.computation()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(new SubscriberOnNextListener<HttpResult<String>>() {
            @Override
            public void onNext(HttpResult<String> result) {
                initData(result.getInfo());
            }
        }, this));
    }

    private void initData(String data) {
        // The HTML is loaded with no base URL and no history URL, as a standalone utf-8 document;
        // the settings below are applied only after this call.
        about_details.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        about_details.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = about_details.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置增加接口
        about_details.addJavascriptInterface(new JsObject(), "jsInterface");
        about_details.removeJavascriptInterface("searchBoxJavaBridge_");
        about_details.removeJavascriptInterface("accessibilityTraversal");
        about_details.setWebChromeClient(new WebChromeClient());


    }

    class JsObject {

        @JavascriptInterface
        @Override
        public String toString() {
            return "injectedObject";
        }
    }
}
