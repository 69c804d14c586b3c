/*
 * Hosts a web page in a WebView and lets that page drive native screens through a JavaScript
 * bridge named AndroidWebView. It loads the URL from the launching intent with the app cookie
 * attached. Screens that the bridge starts for a result report back in onActivityResult, which
 * pushes their data into the page by loading javascript: URLs. trustHost builds a set of allowed
 * hosts. Cookie syncing, and the bridge methods that return the token or user or open arbitrary
 * URLs, act only when the current page's host (pageUrl) is in that set. The action field ties the
 * photo-count request to the loading dialog.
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

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.BuyNowModel;
import com.ixvetro.app.client.model.IdModel;
import com.ixvetro.app.client.model.UploadFileModel;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvWebViewActivity extends BaseActivity {
    @BindView(R.id.diy_content)
    WebView diyContent;
    private String url;
    /**
     * Replaced from the launching intent and from results 11, 22 and 33; getFileList reads it from
     * the bridge, so it may be null when an extra was absent.
     */
    private ArrayList<MediaBean> list = new ArrayList<>();
    private ProgressView progressView;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread; bridge methods use it for work that must happen there.
     */
    private Handler handler = new Handler();

    private ArrayList<String> urlList = new ArrayList<>();
    /** Hosts of the pages this screen loads itself (its start page, the DIY designer); pages their content navigates to are not added. */
    private final Set<String> ownHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Written in onPageStarted and read by bridge methods on another thread, hence volatile; it is
     * null until the first page starts, and isStartHost(null) is false, so guarded bridge methods
     * refuse until then.
     */
    private volatile String pageUrl;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_diy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy; without registration onMessageEvent
        // never fires.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (diyContent != null) {
            // Removes every cookie from the shared cookie store, not just this page's, before the
            // view is destroyed.
            clearWebViewCache();
            diyContent.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the progress bar and the settings, including the bridge, are in place before
     * the load. The cookie is set on the URL so the first request carries it, and the start host
     * is trusted before onPageStarted runs its host check.
     */
    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        urlList.add(url);
        list = (ArrayList<MediaBean>) getIntent().getSerializableExtra("list");
        initProgress();
        initWebSettings();
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        String cookies = CNiaoApplication.getApplication().getCookie();
        instance.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
        trustHost(url);
        diyContent.loadUrl(url);
    }

    /**
     * Delivered on the main thread; only type 1001 closes this screen, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == 1001) {
            finish();
        }
    }

    /**
     * Adds a 4 dp, full-width bar as a child of the web view, starting at 10 percent until
     * onProgressChanged takes over.
     */
    private void initProgress() {
        progressView = new ProgressView(this);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this, 4)));
        progressView.setColor(Color.parseColor("#e40011"));
        progressView.setProgress(10);
        diyContent.addView(progressView);
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.625 gives 10.5 + 0.5 = 11.0, so 11 px.
     */
    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initWebSettings() {
        diyContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = diyContent.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Chosen once at setup; when offline, cached copies are used even if stale, and the
        // network is tried only on a cache miss.
        if (Utils.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        diyContent.setWebChromeClient(new ChromeClient());
        diyContent.setWebViewClient(new ViewClient());
        // The bridge is visible to whatever page this view shows, including pages reached by
        // navigation, which is why the sensitive methods check isStartHost.
        diyContent.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
    }

    //清除所有cookie
    public void clearWebViewCache() {
        // The sync manager is created before the cookie store is touched, as init and syncCookie
        // also do.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 11 comes from the photo screen started in goDiyForPhotoNum. action is set to 1
        // right after loadUrl; page callbacks run later on this same thread, so onPageFinished
        // sees 1 and dismisses the dialog.
        if (requestCode == 11 && data != null) {
            url = data.getStringExtra("url");
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            showLoading("正在制作，请稍等");
            trustHost(url);
            diyContent.loadUrl(url);
            action = 1;
        }
        // Code 22 comes from goReplace; only the first returned item is sent, as a JSON string
        // inside single quotes, to the page's replacePhoto.
        if (requestCode == 22 && data != null) {
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                MediaBean mediaBean = list.get(0);
                String jsonStr = new com.google.gson.Gson().toJson(mediaBean, MediaBean.class);
                diyContent.loadUrl("javascript:replacePhoto('" + jsonStr + "')");
            }
        }

        // Code 33 comes from uploadPhoto; each item's path is overwritten with its url before
        // serializing, so the page's getPhotos receives path equal to url.
        if (requestCode == 33 && data != null) {
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                StringBuilder jsonStr = new StringBuilder();
                jsonStr.append("[");
                for (MediaBean mediaBean : list) {
                    mediaBean.setPath(mediaBean.getUrl());
                }
                Gson gson = new Gson();
                String jsonStr2 = gson.toJson(list, new TypeToken<List<MediaBean>>() {
                }.getType());
                diyContent.loadUrl("javascript:getPhotos('" + jsonStr2 + "')");
            }
        }

        // Code 66 comes from goUploadFile; the JSON is passed as an object literal, not a quoted
        // string, and a missing extra serializes to null.
        if (requestCode == 66 && data != null) {
            UploadFileModel.UploadFileEntity result = (UploadFileModel.UploadFileEntity) data.getSerializableExtra("userData");

            String json = new com.google.gson.Gson().toJson(result, UploadFileModel.UploadFileEntity.class);
            diyContent.loadUrl("javascript:getUserData(" + json + ")");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on press so goBackFun walks the page history instead of closing
        // the screen at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackFun();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 0 means idle, 1 means the next page finish dismisses the loading dialog, and 2 means a
     * photo-count request is pending so goDiy ignores repeat calls; the request's callbacks reset
     * it to 0.
     */
    private int action = 0;

    private class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web","shouldOverrideUrlLoading");
            Log.e("web",url);
            if (isStartHost(url) && syncCookie(url,CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            urlList.add(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
            if (isStartHost(url) && syncCookie(url,CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            Log.e("web","onPageStarted");
            Log.e("web",url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels that load, so such a page fails instead of displaying.
            sslErrorHandler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("onPageFinished","onPageFinished");
            Log.e("onPageFinished",url);
            // Only a load started by result 11 closes the loading dialog; other page finishes
            // leave it alone.
            if (action == 1) {
                dismissLoading();
            }
        }

        private void errorHappen() {
            ToastUtils.showSafeToast(AdvWebViewActivity.this, "发生错误");
        }
    }


    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e("title",title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100 and otherwise shows it, so each new load makes it reappear.
            if (newProgress == 100) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String message, final JsResult jsResult) {

            new AlertDialog.Builder(AdvWebViewActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message)
                    .setTitle("提示")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    jsResult.confirm();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    jsResult.cancel();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    jsResult.cancel();
                                }
                            }).show();
            return true;
        }
    }

    /**
     * Filled by initPhotoNum's response, or 0 on error; goDiyForPhotoNum branches on it.
     */
    private int photoNum = 0;

    /**
     * Methods callable from page script as AndroidWebView.name; only getToken, getUser, goNext,
     * goLogout and goStatic check the current page's host.
     */
    private class AndroidInterface {

        @android.webkit.JavascriptInterface
        public String getToken() {
            if (!isStartHost(pageUrl)) {
                // Pages outside ownHosts get null instead of the token.
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }

        @android.webkit.JavascriptInterface
        public void goBack() {
            // Posted to the main-thread handler because WebView navigation and finishing must run
            // on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goBackFun();
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void showToast(String text) {
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.showSafeToast(AdvWebViewActivity.this, text);
            }
        }

        @android.webkit.JavascriptInterface
        public void goBuyNow(String id, String productId, int type, int num, int format) {
            if (CNiaoApplication.getInstance().isLogin()) {
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setGoodsID(StringUtils.parseLong(id));
                buyNowModel.setProductID(productId);
                buyNowModel.setOrderyType(type);
                buyNowModel.setNumGood(num);
                buyNowModel.setGtype(format);
                Intent intent = new Intent(AdvWebViewActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", buyNowModel);
                intent.putExtra("index", 0);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                goLogin();
            }
        }

        @android.webkit.JavascriptInterface
        public void goBuyNow(String designerGoodsId, String productId, int num, int format) {
            if (CNiaoApplication.getInstance().isLogin()) {
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setDesignerGoodsID(designerGoodsId);
                buyNowModel.setProductID(productId);
                buyNowModel.setCount(num);
                buyNowModel.setGtype(format);
                Intent intent = new Intent(AdvWebViewActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", buyNowModel);
                intent.putExtra("index", 0);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                goLogin();
            }
        }

        @android.webkit.JavascriptInterface
        public void goShopCart() {
            // Opens the main screen with index 3 and closes this one.
            Intent intent = new Intent(AdvWebViewActivity.this, MainActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
            finish();
        }

        @android.webkit.JavascriptInterface
        public void goCustomerService() {
            toCustomService();
        }

        @android.webkit.JavascriptInterface
        public void goLogin() {
            Intent intent = new Intent(AdvWebViewActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void uploadPhoto() {
            Intent intent = new Intent(AdvWebViewActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("needPic", 8);
            startActivityForResult(intent,33);
        }

        @android.webkit.JavascriptInterface
        public void goHome() {
            // Posts event type 0 before finishing, for any subscriber that handles it.
            EventBus.getDefault().post(new MessageEvent(0));
            finish();
        }

        @android.webkit.JavascriptInterface
        public String getUser() {
            Log.e("user","getuser");
            User user = CNiaoApplication.getInstance().getUser_2();
            // Returns the user as JSON only when one is stored and the current page is trusted;
            // otherwise null.
            if (user != null && isStartHost(pageUrl)) {
                Gson gson =  new Gson();
                return gson.toJson(user, User.class);
            }
            return null;
        }

        @android.webkit.JavascriptInterface
        public void goNext(String url) {
            // Untrusted pages cannot open another web screen with a URL of their choosing.
            if (!isStartHost(pageUrl)) return;
            Intent intent = new Intent(AdvWebViewActivity.this, AdvWebViewContentActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public boolean goLogout() {
            // false tells the page the logout was refused; true means the stored user was cleared.
            if (!isStartHost(pageUrl)) return false;
            CNiaoApplication.getInstance().clearUser();
            return true;
        }

        @android.webkit.JavascriptInterface
        public void goPrint() {
            Intent intent = new Intent(AdvWebViewActivity.this, PrintGoodsSelectDetailActivity.class);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void goReplace() {
            Intent intent = new Intent(AdvWebViewActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("needPic", 1);
            // Single-picture picker; the result returns under code 22 to replacePhoto.
            startActivityForResult(intent, 22);
        }

        @android.webkit.JavascriptInterface
        public void goDiy(String id, String num, String goodsid, String productId) {
            // Setting action to 2 blocks repeat calls until the count request answers; the request
            // is posted to the main-thread handler. Both branches show the same waiting toast.
            if (action != 2) {
                ToastUtils.showSafeToast(AdvWebViewActivity.this, "正在获取照片数量，请稍等...");
                action = 2;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPhotoNum(id, StringUtils.parseInteger(num), goodsid, productId);
                    }
                });
            } else {
                ToastUtils.showSafeToast(AdvWebViewActivity.this, "正在获取照片数量，请稍等...");
            }
        }

        @android.webkit.JavascriptInterface
        public String getFileList() {
            StringBuffer jsonStr = new StringBuffer();
            jsonStr.append("[");
            if (list != null && list.size() > 0) {
                int i = 0;
                for (MediaBean mediaBean : list) {
                    jsonStr.append("{");
                    jsonStr.append("\"url\":").append("\"" + mediaBean.getUrl() + "\"");
                    jsonStr.append(",");
                    jsonStr.append("\"width\":").append(mediaBean.getWidth());
                    jsonStr.append(",");
                    jsonStr.append("\"height\":").append(mediaBean.getHeight());
                    jsonStr.append("}");
                    i++;
                    if (i < list.size()) {
                        jsonStr.append(",");
                    }
                }
            }
            jsonStr.append("]");
            String json = jsonStr.toString();
            return jsonStr.toString();
        }

        @android.webkit.JavascriptInterface
        public int getStockNum() {
            // Returns the stock number stored by goDiyForPhotoNum, or 0 before any native photo
            // flow starts.
            return stockNum;
        }

        @android.webkit.JavascriptInterface
        public void goAddress() {
            Intent intent = new Intent(AdvWebViewActivity.this, AddressListActivity.class);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void goCoupon() {
            Intent intent = new Intent(AdvWebViewActivity.this, CouponsActivity.class);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void goStatic(String url) {
            // Untrusted pages cannot open the DIY screen with a URL of their choosing.
            if (!isStartHost(pageUrl)) return;
            Intent intent = new Intent(AdvWebViewActivity.this, DIYActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void goUploadFile(String orderDetailId, String overviewId) {

            // The result returns under code 66 and is pushed to the page's getUserData.
            Intent intent = new Intent(AdvWebViewActivity.this, FileListActivity.class);
            intent.putExtra("overviewid", overviewId);
            intent.putExtra("orderDetailId", orderDetailId);
            startActivityForResult(intent, 66);
        }


        @android.webkit.JavascriptInterface
        public void goPay(String bill_id, String orderId, String price) {
            // A price that parses to 0, such as "0.00", only shows a toast and the page stays. Any
            // other amount opens payment and closes this screen.
            if (StringUtils.parseDouble(price) == 0) {
                ToastUtils.showSafeToast(AdvWebViewActivity.this, "您的待付款为0.00元，请坐等收货！");
            } else {
                Intent intent = new Intent(AdvWebViewActivity.this, PayActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("bill_id", bill_id);
                intent.putExtra("real_price", StringUtils.parseDouble(price));
                startActivity(intent);
                finish();
            }
        }

        @android.webkit.JavascriptInterface
        public void closeBack() {
            // Closes at once without walking the page history, unlike goBack.
            finish();
        }

    }

    private int stockNum;

    private void goBackFun() {
        // Steps back through page history; once none is left, it opens the main screen and closes
        // this one.
        if (diyContent.canGoBack()) {
            diyContent.goBack();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    //查询模板照片数量
    private void initPhotoNum(final String id, final int num, final String goodsid, final String productId) {

        // Builds the request with p set to -1 and shop abbreviation "default", adding user fields
        // when a user is stored. It sends the model as JSON under "param". Success and error both
        // continue to goDiyForPhotoNum, so the user always proceeds, and each callback clears
        // action.
        IdModel model = new IdModel();
        model.setId(id);
        model.setGoodsid(goodsid);
        model.setProductId(productId);
        model.setP(-1);
        model.setShopNameAbbr("default");
        User user = CNiaoApplication.getInstance().getUser_2();
        if (user != null) {
            model.setName(user.getId() + "");
            model.setOrderNo(user.getUserID());
        }
        String post = new Gson().toJson(model);
        Map<String, String> map = new HashMap<>();
        map.put("param", post);
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getTempPhotoNum(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Log.e("num", s.toString());
                        // The response body is parsed as the template's photo count.
                        photoNum = StringUtils.parseInteger(s.toString());
                        action = 0;
                        goDiyForPhotoNum(id, num, goodsid, productId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        action = 0;
                        Log.e("num", String.valueOf(e.getMessage()));
                        // A failed request counts as zero photos, which sends the user to the web
                        // designer path.
                        photoNum = 0;
                        goDiyForPhotoNum(id, num, goodsid, productId);
                    }

                    @Override
                    public void onComplete() {
                        action = 0;
                    }
                });

    }

    //进去相册制作
    private void goDiyForPhotoNum(final String id, final int num, final String goodsid, final String productId) {
        // A nonzero count opens the native photo screen for result 11 and stores stockNum for
        // getStockNum. Zero requires a logged-in user and then loads the web designer with the ids
        // and user fields in its query.
        if (photoNum != 0) {
            Intent intent = new Intent(AdvWebViewActivity.this, ImageAddAndShowActivity.class);
            intent.putExtra("tmpid", id);
            intent.putExtra("photoNum", photoNum);
            stockNum = num;
            intent.putExtra("stockNum", num);
            intent.putExtra("goodsid", goodsid);
            intent.putExtra("productId", productId);
            startActivityForResult(intent, 11);
        } else {
            User user = CNiaoApplication.getInstance().getUser_2();
            if (user == null) {
                startActivity(new Intent(AdvWebViewActivity.this, LoginActivity.class));
                return;
            }
            String url = "http://www.shop.example/wxshop/app/diybook/book-design.html?id=" + id + "&memberid=" + user.getId()
                    + "&stockNum=" + num
                    + "&goodsid=" + goodsid
                    + "&productId=" + productId
                    + "&userid=" + user.getUserID();
            Log.e("url", url);
            // Trusted before loading so onPageStarted treats the designer page as its own host and
            // the bridge serves it.
            trustHost(url);
            diyContent.loadUrl(url);
        }
    }

    /**
     * Opens the DIY screen on a fixed customer-service URL; the bridge's goCustomerService calls
     * this.
     */
    public void toCustomService() {
        Intent intent2 = new Intent(this, DIYActivity.class);
        String url = "http://q.url.cn/aba6kP?_type=wpa&qidian=true";
        intent2.putExtra("url", url);
        Log.e("staticurl", url);
        startActivity(intent2);
    }

    private void trustHost(String page) {
        // A null page or a URL without a host adds nothing. A host "A.B" is stored as "a.b".
        String host = page == null ? null : Uri.parse(page).getHost();
        if (host != null) {
            ownHosts.add(host.toLowerCase());
        }
    }

    private boolean isStartHost(String target) {
        // false for null, relative or hostless URLs; otherwise a lowercased host lookup in
        // ownHosts.
        String host = target == null ? null : Uri.parse(target).getHost();
        return host != null && ownHosts.contains(host.toLowerCase());
    }

    public boolean syncCookie(String url, String cookies) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // 第三方cookie加载管理
        cookieManager.setAcceptThirdPartyCookies(diyContent, true);
        cookieManager.setCookie(url,cookies);
        cookieSyncManager.sync();
        String newCookie = cookieManager.getCookie(url);
        // true when the store holds any cookie for the URL afterward, including cookies that were
        // already there.
        return !TextUtils.isEmpty(newCookie);
    }
}
