/*
 * Hosts a web page in the com.tencent.smtt WebView, starting from the "url" extra, and lets that
 * page drive the app through the JavaScript bridge registered as "AndroidWebView". init sets up
 * the progress bar, web settings and clients, copies the app cookie onto the start URL and loads
 * it. ViewClient records each page start in pageUrl and re-syncs cookies. isStartHost compares
 * hosts, so cookie syncing and the bridge calls goLogout, getToken, getUser, goNext and goStatic
 * act only while the current page is on the start URL's host. Back navigation walks the web
 * history before finishing, and an EventBus event of type 2011 closes the screen.
 */
package com.ixvetro.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.Gson;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.model.BuyNowModel;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.ixvetro.app.widget.ProgressView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态页面
 */

public class DIYActivity extends BaseActivity {
    @BindView(R.id.diy_content)
    WebView diyContent;
    @BindView(R.id.toolbar)
    CNiaoToolBar cNiaoToolBar;
    private ProgressView progressView;
    /**
     * Start URL from the launch intent. Its host is the reference that isStartHost compares every
     * page against.
     */
    private String url;
    /**
     * Written by onPageStarted on the main thread and read by bridge methods on the JavaScript
     * thread. It is volatile so those reads see the latest page.
     */
    private volatile String pageUrl;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();
    /**
     * Collects the start URL and each URL passed through shouldOverrideUrlLoading.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered first thing in onDestroy, so onMessageEvent is
        // delivered only while the activity exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (diyContent != null) {
            // Clears every cookie the cookie manager holds, then destroys the WebView so it
            // releases its resources.
            clearWebViewCache();
            diyContent.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_diy_01;
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        urlList.add(url);
        // Progress bar, settings and clients are set up before loadUrl, so the first page already
        // gets the bridge, the clients and the chosen cache mode.
        initProgress();
        initWebSettings();
        Log.e("ssurl",url);
        //同步cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = CNiaoApplication.getApplication().getCookie();
        // The app's stored cookie is set for the start URL before loadUrl, so the very first
        // request already carries it.
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        diyContent.loadUrl(url);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            // Only type 2011 is handled; every other event type is ignored.
            case 2011:
                finish();
                break;
        }

    }

    private void initProgress() {
        progressView = new ProgressView(this);
        // A bar as wide as its parent and 4dp high, added as a child of the WebView so it sits
        // over the page.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this, 4)));
        progressView.setColor(Color.parseColor("#e40011"));
        // Starts at 10 so the bar is visible before the first onProgressChanged.
        progressView.setProgress(10);
        diyContent.addView(progressView);
    }

    private int dp2px(Context context, float dpValue) {
        // Rounds half up. 4dp on a density 2.75 screen gives 11.0 + 0.5 = 11.5, cut to 11 px; at
        // density 3.0 it gives 12.5, cut to 12 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initWebSettings() {
        diyContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = diyContent.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // The network is checked once, at setup. Online, pages load normally; offline, the cached
        // copy is preferred and the network is used only when nothing is cached.
        if (Utils.isNetworkConnected(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        diyContent.getSettings().setJavaScriptEnabled(true);
        diyContent.getSettings().setDomStorageEnabled(true);
        diyContent.setWebChromeClient(new ChromeClient());
        diyContent.setWebViewClient(new ViewClient());
        // Exposes AndroidInterface to page scripts as window.AndroidWebView. With JavaScript
        // enabled just above, any page loaded here can call its methods.
        diyContent.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
    }

    public void clearWebViewCache() {
        // Removes every cookie in the app-wide cookie manager, not only those of this screen's
        // host.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on key down and consumes it, so the activity's default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackFun();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackFun(){
        // Steps back through the page history first, and finishes only when none is left.
        if (diyContent.canGoBack()) {
            diyContent.goBack();// 返回前一个页面
        } else {
            finish();
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread, not on the main thread.
     */
    private class AndroidInterface {
        @JavascriptInterface
        public boolean goLogout() {
            // Returns false without clearing the user when the current page is on another host;
            // otherwise clears the stored user and returns true.
            if (!isStartHost(pageUrl)) return false;
            CNiaoApplication.getInstance().clearUser();
            return true;
        }
        @JavascriptInterface
        public void goReplace() {
            Intent intent = new Intent(DIYActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("needPic", 1);
            // Opens the image picker with type 1 and needPic 1 under request code 22.
            startActivityForResult(intent, 22);
        }
        @JavascriptInterface
        public void showToast(String msg){
            // Empty or null messages are dropped.
            if(!TextUtils.isEmpty(msg)){
                ToastUtils.showSafeToast(DIYActivity.this,msg);
            }
        }
        @JavascriptInterface
        public String getToken(){
            // Pages on a foreign host get null instead of the token.
            if (!isStartHost(pageUrl)) return null;
            return CNiaoApplication.getInstance().getToken();
        }
        // 从 JS 线程切回主线程执行返回
        @JavascriptInterface
        public void goBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goBackFun();
                }
            });
        }
        @JavascriptInterface
        public String getUser(){
            User user = CNiaoApplication.getInstance().getUser_2();
            // Returns the signed-in user as JSON through Gson, or null when no user is stored or
            // the page is on a foreign host.
            if(user != null && isStartHost(pageUrl)){
                Gson gson = new Gson();
                return gson.toJson(user,User.class);
            }
            return null;
        }
        @JavascriptInterface
        public void goCoupon() {
            Intent intent = new Intent(DIYActivity.this, CouponsActivity.class);
            DIYActivity.this.startActivity(intent);
        }
        @JavascriptInterface
        public void goHome() {
            // Posts an event of type 0 before finishing, and leaves the subscriber to act on it.
            EventBus.getDefault().post(new MessageEvent(0));
            DIYActivity.this.finish();
        }
        @JavascriptInterface
        public void closeBack() {
            DIYActivity.this.finish();
        }
        @JavascriptInterface
        public void goLogin() {
            Intent intent = new Intent(DIYActivity.this, LoginActivity.class);
            DIYActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void goCustomerService() {
            toCustomService();
        }

        @JavascriptInterface
        public void goNext(String url) {
            // The host check applies to the current page; the url argument goes to ContentActivity
            // unchanged.
            if (!isStartHost(pageUrl)) return;
            Intent intent = new Intent(DIYActivity.this, ContentActivity.class);
            intent.putExtra("url", url);
            DIYActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void goStatic(String url) {
            if (!isStartHost(pageUrl)) return;
            // Opens a new instance of this screen, whose isStartHost then compares against the
            // passed url.
            Intent intent = new Intent(DIYActivity.this, DIYActivity.class);
            intent.putExtra("url", url);
            DIYActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void uploadPhoto() {
            Intent intent = new Intent(DIYActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("needPic", 8);
            // Opens the image picker with type 4 and needPic 8 under request code 33.
            startActivityForResult(intent, 33);
        }

        @JavascriptInterface
        public String onLoad() {
            // Always returns an empty string.
            return "";
        }

        @JavascriptInterface
        public void goAddress() {
            Intent intent = new Intent(DIYActivity.this, AddressListActivity.class);
            DIYActivity.this.startActivity(intent);
        }
        @JavascriptInterface
        public void goShopCart() {
            // Same pattern as goHome, with event type 3.
            EventBus.getDefault().post(new MessageEvent(3));
            DIYActivity.this.finish();
        }
        @JavascriptInterface
        public void goBuyNow(String goodId,String productId,int orderType,int numGood,int type){
            // Five-argument form. With a signed-in user it builds a BuyNowModel from the goods ID
            // (converted by StringUtils.parseLong), product ID, order type, quantity and type. It
            // then opens OrderConfirmActivity with "index" 0 and "type" 1; without a user it opens
            // the login screen.
            boolean isLogin = CNiaoApplication.getInstance().isLogin();
            if (isLogin) {
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setGoodsID(StringUtils.parseLong(goodId));
                buyNowModel.setProductID(productId);
                buyNowModel.setOrderyType(orderType);
                buyNowModel.setNumGood(numGood);
                buyNowModel.setGtype(type);

                Intent intent = new Intent(DIYActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", buyNowModel);
                intent.putExtra("index",0);
                intent.putExtra("type",1);
                DIYActivity.this.startActivity(intent);
            } else {
                goLogin();
            }
        }
        @JavascriptInterface
        public void goBuyNow(String desGoodId,String productId,int count,int type){
            // Four-argument form for designer goods. The ID stays a string and the amount goes
            // into count instead of numGood; the rest matches the five-argument form.
            boolean isLogin = CNiaoApplication.getInstance().isLogin();
            if (isLogin) {
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setDesignerGoodsID(desGoodId);
                buyNowModel.setProductID(productId);
                buyNowModel.setCount(count);
                buyNowModel.setGtype(type);
                Intent intent = new Intent(DIYActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", buyNowModel);
                intent.putExtra("index",0);
                intent.putExtra("type",1);
                DIYActivity.this.startActivity(intent);
            } else {
                goLogin();
            }
        }
        @JavascriptInterface
        public void goPrint() {
            Intent intent = new Intent(DIYActivity.this, PrintGoodsSelectDetailActivity.class);
            DIYActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void goUploadFile(String id,String overviewId) {
            Intent intent = new Intent(DIYActivity.this, FileListActivity.class);
            intent.putExtra("overviewid",overviewId);
            intent.putExtra("orderDetailId",id);
            // Opens FileListActivity under request code 66, passing overviewId as "overviewid" and
            // id as "orderDetailId".
            startActivityForResult(intent,66);
        }
    }

    public void toCustomService() {
        // Opens the customer service chat as a new instance of this screen, so it gets the same
        // bridge, with the service URL's host as its reference host.
        Intent intent = new Intent(this, DIYActivity.class);
        intent.putExtra("url", "http://service.example/chat?_type=wpa&qidian=true");
        Log.e("staticurl", "http://service.example/chat?_type=wpa&qidian=true");
        startActivity(intent);
    }

    private class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web", "shouldOverrideUrlLoading");
            Log.e("web", url);
            // Cookies are pushed for every navigation the WebView asks about; the result only
            // decides which log line is written.
            boolean syncCookie = syncCookie(url,CNiaoApplication.getInstance().getAllCookie());
            if (syncCookie) {
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            urlList.add(url);
            // Leaves the loading decision to the base class rather than returning a value of its
            // own.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancels the load after the base handler runs, so a page whose certificate check
            // fails is not shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Set as soon as a page starts, before it runs any script, so bridge host checks see
            // the new page.
            pageUrl = url;
            boolean syncCookie = syncCookie(url,CNiaoApplication.getInstance().getAllCookie());
            if (syncCookie) {
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            Log.e("web", "onPageStarted");
            Log.e("web", url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.e("onPageFinished", "onPageFinished");
            Log.e("onPageFinished", url);
            // dismissLoading comes from BaseActivity and runs on every finished page, not only the
            // first.
            dismissLoading();
        }

        private void errorHappen() {
            ToastUtils.showSafeToast(DIYActivity.this, "发生错误");
        }
    }

    // The bridge and the cookies serve only pages on the host this screen was opened with.
    private boolean isStartHost(String page) {
        return page != null && TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
    }

    public boolean syncCookie(String url, String cookie) {
        // A foreign host gets no cookie; the method returns false without touching the cookie
        // manager.
        if (!isStartHost(url)) {
            return false;
        }
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are allowed for this WebView before the cookie is set.
        cookieManager.setAcceptThirdPartyCookies(diyContent, true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        // Reads the cookie back after the sync. Any non-empty value counts as success, even one
        // that was already there.
        String newCookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newCookie);
    }

    private class ChromeClient extends WebChromeClient {


        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.e("title", s);
            // The toolbar shows each page's document title as it arrives.
            cNiaoToolBar.setTitle(s);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            // At 100 the bar hides. Any lower value shows the bar with that value, so the next
            // page brings it back.
            if (i == 100) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

            // Alerts keep the base class behaviour.
            return super.onJsAlert(webView, s, s1, jsResult);
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Replaces the page's confirm() with a native dialog. Returning true tells the WebView
            // the dialog is handled here.
            new AlertDialog.Builder(DIYActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message)
                    .setTitle("提示")
                    .setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(
                            "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Cancelling the dialog without a button also resolves the script's
                        // confirm() as cancelled, so every path answers it.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .show();
            return true;
        }

    }


}
