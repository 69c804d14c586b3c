/*
 * Shows web pages in a com.tencent.smtt WebView and connects them to native screens. The page
 * calls methods on the object registered as AndroidWebView, and those methods open order, login,
 * image-picking, file and payment screens. When those screens return, onActivityResult passes
 * their results back into the page by loading javascript: URLs that call replacePhoto, getPhotos
 * or getUserData. Hosts of the pages this screen loads itself are collected in ownHosts. The
 * token, user JSON, logout, goStatic and cookie sync only take effect when the current or target
 * URL is on one of those hosts. The action field tracks the DIY flow: 2 while the photo-count
 * request runs, 1 while the page returned by the image screen loads, and 0 otherwise.
 */
package com.ixvetro.app.activity;

import android.content.ClipData;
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
import com.tencent.smtt.sdk.ValueCallback;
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

/**
 * WebView screen whose page drives native navigation through the JavaScript bridge; EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
public class ContentActivity extends BaseActivity {
    @BindView(R.id.diy_content)
    WebView diyContent;
    /**
     * Single-Uri callback handed over by the older openFileChooser forms; it is answered and
     * cleared when request code 0 returns.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Uri-array callback handed over by onShowFileChooser; onActivityResultAboveL answers it and
     * clears it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Media items taken from the intent extra or from the latest picker result (request codes 11,
     * 22, 33); getFileList serializes whatever is here, and may find null.
     */
    private ArrayList<MediaBean> list = new ArrayList<>();
    /**
     * Start page. Request 11 replaces it, and MessageEvent 1110 reloads whatever value it holds at
     * that moment.
     */
    private String url;
    /**
     * Created while the activity is constructed on the main thread, so the Runnables that bridge
     * methods post here run on that thread.
     */
    private Handler handler = new Handler();
    private ProgressView progressView;
    /**
     * Set only when goDiyForPhotoNum opens the image screen; until then getStockNum returns 0.
     */
    private int stockNum;
    private ArrayList<String> urlList = new ArrayList<>();
    /** Hosts of the pages this screen loads itself (its start page, the DIY designer); pages their content navigates to are not added. */
    private final Set<String> ownHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Written in onPageStarted and read by bridge methods, which the WebView may call on a thread
     * other than the main one; volatile makes the latest page visible to them.
     */
    private volatile String pageUrl;

    /**
     * 0 = idle, 1 = waiting for the page loaded after request 11 to finish so the loading dialog
     * can close, 2 = a photo-count request is in flight and further goDiy calls are refused.
     */
    private int action = 0;
    /**
     * Photo count returned by the server; 0 after an error, and 0 sends goDiyForPhotoNum down the
     * designer-page path.
     */
    private int photoNum = 0;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_diy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // The start URL comes from the launching intent; the order of the calls below matters
        // because the host must be trusted before loadUrl.
        url = getIntent().getStringExtra("url");
        urlList.add(url);
        // Null when the extra is absent; getFileList then returns an empty array.
        list = (ArrayList<MediaBean>) getIntent().getSerializableExtra("list");
        initProgress();
        initWebSettings();
        // Trusting the start host before loadUrl lets the first onPageStarted pass isOwnHost, so
        // cookies are synced and the bridge answers this page.
        trustHost(url);
        diyContent.loadUrl(url);
    }

    private void initProgress() {
        progressView = new ProgressView(this);
        // Full-width bar 4 dp tall, added as a child of the WebView so it overlays the top of the
        // page.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this, 4)));
        progressView.setColor(Color.parseColor("#e40011"));
        // Starts at 10 so a partly filled bar shows before the first onProgressChanged callback
        // arrives.
        progressView.setProgress(10);
        //设置webview 的进度条
        diyContent.addView(progressView);
    }

    private int dp2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: 4 dp at density 2.625 gives 10.5 + 0.5 = 11.0, which
        // becomes 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initWebSettings() {
        diyContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        WebSettings webSettings = diyContent.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The cache mode is chosen once at setup; a connection that returns later does not switch
        // it back to LOAD_DEFAULT.
        if (Utils.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // JavaScript and DOM storage must be on, otherwise the page cannot call the AndroidWebView
        // bridge registered below.
        webSettings.setJavaScriptEnabled(true);//开启JS
        webSettings.setDomStorageEnabled(true);
        diyContent.setWebChromeClient(new ChromeClient());
        diyContent.setWebViewClient(new ViewClient());
        // Page scripts reach every @JavascriptInterface method of AndroidInterface under the name
        // AndroidWebView.
        diyContent.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");//JS交互
    }

    /**
     * 交互类
     */
    private class AndroidInterface {
        @JavascriptInterface
        public String getToken() {
            // pageUrl is null until the first onPageStarted, so a call made before then also gets
            // null.
            if (!isOwnHost(pageUrl)) {
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }

        @JavascriptInterface
        public void goBack() {
            // Moves goBackFun onto the main thread, where WebView navigation and dialogs have to
            // be run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goBackFun();
                }
            });
        }

        @JavascriptInterface
        public void showToast(String str) {
            // Empty or null text shows nothing.
            if (!TextUtils.isEmpty(str)) {
                ToastUtils.showSafeToast(ContentActivity.this, str);
            }
        }

        @JavascriptInterface
        public void goBuyNow(String goodsid, String productId, int ordertype, int num, int gtype) {
            if (CNiaoApplication.getInstance().isLogin()) {
                BuyNowModel model = new BuyNowModel();
                model.setGoodsID(StringUtils.parseLong(goodsid));
                model.setProductID(productId);
                model.setOrderyType(ordertype);
                model.setNumGood(num);
                model.setGtype(gtype);
                Intent intent = new Intent(ContentActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", model);
                intent.putExtra("index", 0);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                goLogin();
            }
        }

        @JavascriptInterface
        public void goBuyNow(String designergoodsid, String productID, int num, int gtype) {
            if (CNiaoApplication.getInstance().isLogin()) {
                BuyNowModel model = new BuyNowModel();
                model.setDesignerGoodsID(designergoodsid);
                model.setProductID(productID);
                model.setCount(num);
                model.setGtype(gtype);
                Intent intent = new Intent(ContentActivity.this, OrderConfirmActivity.class);
                intent.putExtra("buyNow", model);
                intent.putExtra("index", 0);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                goLogin();
            }
        }

        @JavascriptInterface
        public void goBuyNow(String goodsid, String productId, int num, int gtype, String goodsType, int ordertype, String designType) {
            if (CNiaoApplication.getInstance().isLogin()) {
                if (gtype == 0) {
                    BuyNowModel model = new BuyNowModel();
                    model.setDesignerGoodsID(goodsid);
                    model.setProductID(productId);
                    model.setCount(num);
                    model.setGtype(gtype);
                    model.setGoodsType(goodsType);
                    model.setDesignType(designType);
                    model.setOrderyType(ordertype);
                    Intent intent = new Intent(ContentActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("buyNow", model);
                    intent.putExtra("index", 0);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (gtype == 1) {
                    BuyNowModel model = new BuyNowModel();
                    model.setGoodsID(StringUtils.parseLong(goodsid));
                    model.setProductID(productId);
                    model.setOrderyType(ordertype);
                    model.setNumGood(num);
                    model.setGtype(gtype);
                    model.setGoodsType(goodsType);
                    Intent intent = new Intent(ContentActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("buyNow", model);
                    intent.putExtra("index", 0);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            } else {
                goLogin();
            }
        }

        @JavascriptInterface
        public void goCustomerService() {
            toCustomService();
        }

        @JavascriptInterface
        public void goLogin() {
            Intent intent = new Intent(ContentActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void uploadPhoto() {
            // The selected images come back as request code 33, which hands them to the page's
            // getPhotos.
            Intent intent = new Intent(ContentActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("needPic", 8);
            startActivityForResult(intent, 33);
        }

        @JavascriptInterface
        public void goHome() {
            // Posts event type 0 for other subscribers, then closes this screen.
            EventBus.getDefault().post(new MessageEvent(0));
            finish();
        }

        @JavascriptInterface
        public String getUser() {
            Log.e("user", "getuser");
            User user = CNiaoApplication.getInstance().getUser_2();
            // Returns the logged-in user as JSON only to a page on an own host; otherwise it
            // returns null.
            if (user != null && isOwnHost(pageUrl)) {
                return new Gson().toJson(user, User.class);
            } else {
                return null;
            }
        }

        @JavascriptInterface
        public boolean goLogout() {
            // Pages on other hosts get false, and the stored user is left in place.
            if (!isOwnHost(pageUrl)) return false;
            CNiaoApplication.getInstance().clearUser();
            return true;
        }

        @JavascriptInterface
        public void goPrint() {
            Intent intent = new Intent(ContentActivity.this, PrintGoodsSelectDetailActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goReplace() {
            // A single picked image comes back as request code 22, which passes it to the page's
            // replacePhoto.
            Intent intent = new Intent(ContentActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("needPic", 1);
            startActivityForResult(intent, 22);
        }

        @JavascriptInterface
        public void goDiy(final String tmpId, final String num, final String goodsid, final String productId) {
            // While action is 2 the request is refused, and only the toast appears. Otherwise
            // action is set to 2 before the request is posted to the main thread, and the network
            // callbacks reset it to 0. The num string is parsed to an int and used as the stock
            // number.
            if (action == 2) {
                ToastUtils.showSafeToast(ContentActivity.this, "正在获取照片数量，请稍等...");
            } else {
                ToastUtils.showSafeToast(ContentActivity.this, "正在获取照片数量，请稍等...");
                action = 2;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPhotoNum(tmpId, StringUtils.parseInteger(num), goodsid, productId);
                    }
                });
            }
        }

        @JavascriptInterface
        public String getFileList() {
            // Builds the JSON by hand. Two items give
            // [{"url":"u1","width":w1,"height":h1},{"url":"u2","width":w2,"height":h2}], and a
            // null or empty list gives []. The comma goes between items only, because index is
            // compared with the size.
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            if (list != null && list.size() > 0) {
                int index = 0;
                for (MediaBean bean : list) {
                    buffer.append("{");
                    buffer.append("\"url\":");
                    buffer.append("\"" + bean.getUrl() + "\"");
                    buffer.append(",");
                    buffer.append("\"width\":");
                    buffer.append(bean.getWidth());
                    buffer.append(",");
                    buffer.append("\"height\":");
                    buffer.append(bean.getHeight());
                    buffer.append("}");
                    ++index;
                    if (index < list.size()) {
                        buffer.append(",");
                    }
                }
            }
            buffer.append("]");
            return buffer.toString();
        }

        @JavascriptInterface
        public int getStockNum() {
            // Value stored by goDiyForPhotoNum, or 0 if the image screen was never opened.
            return stockNum;
        }

        @JavascriptInterface
        public void goAddress() {
            Intent intent = new Intent(ContentActivity.this, AddressListActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goCoupon() {
            Intent intent = new Intent(ContentActivity.this, CouponsActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goShopCart() {
            // Posts three event types, 3, 1001 and 2011, to other subscribers before closing; the
            // private goShopCart below posts only type 3.
            EventBus.getDefault().post(new MessageEvent(3));
            EventBus.getDefault().post(new MessageEvent(1001));
            EventBus.getDefault().post(new MessageEvent(2011));
            finish();
        }

        @JavascriptInterface
        public void goUserCenter() {
            finish();
        }

        @JavascriptInterface
        public void goStatic(String url) {
            // Opens the given URL in a separate DIYActivity, but only when the current page is on
            // an own host.
            if (!isOwnHost(pageUrl)) return;
            Intent intent = new Intent(ContentActivity.this, DIYActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goUploadFile(String detailId, String overviewId) {
            // The chosen file data comes back as request code 66, which hands it to the page's
            // getUserData.
            Intent intent = new Intent(ContentActivity.this, FileListActivity.class);
            intent.putExtra("overviewid", overviewId);
            intent.putExtra("orderDetailId", detailId);
            startActivityForResult(intent, 66);
        }

        @JavascriptInterface
        public void goPay(String billID, String orderID, String money) {
            // An amount that parses to 0 shows a toast and stays on this page. Any other amount
            // opens the payment screen with the parsed value and closes this one.
            if (StringUtils.parseDouble(money) == 0.0) {
                ToastUtils.showSafeToast(ContentActivity.this, "您的待付款为0.00元，请坐等收货！");
            } else {
                Intent intent = new Intent(ContentActivity.this, PayActivity.class);
                intent.putExtra("order_id", orderID);
                intent.putExtra("bill_id", billID);
                intent.putExtra("real_price", StringUtils.parseDouble(money));
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void closeBack() {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Type 1110 reloads url, which is the start page or the page set by the last request-11
        // result.
        switch (messageEvent.getType()) {
            case 1110:
                diyContent.loadUrl(url);
                break;
        }
    }

    //同步一下cookie
    public boolean syncCookie(String url, String cookie) {
        // Writes the cookie string for url, syncs it, then reads it back. The result is true only
        // if the store now returns a non-empty cookie for that URL.
        CookieSyncManager createInstance = CookieSyncManager.createInstance(this);  //创建对象
        CookieManager cookieManager = CookieManager.getInstance();
        // Lets the WebView accept third-party cookies as well.
        cookieManager.setAcceptThirdPartyCookies(diyContent, true);
        cookieManager.setCookie(url, cookie);
        createInstance.sync();
        String newCookie = cookieManager.getCookie(url);
        Log.e("cookie", "" + newCookie);
        return !TextUtils.isEmpty(newCookie);
    }

    //清除Cookie
    public void clearWebViewCache() {
        // Removes every cookie in the shared WebView store, not just those set by syncCookie.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the image screen opened by goDiyForPhotoNum. The returned page becomes url,
        // its host is trusted, and a loading dialog shows until onPageFinished.
        if (requestCode == 11) {
            if (data != null) {
                url = data.getStringExtra("url");
                list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
                showLoading("正在制作，请稍等");
                trustHost(url);
                diyContent.loadUrl(url);
                // Set after loadUrl starts; onPageFinished checks for 1 to close the loading
                // dialog.
                action = 1;
            }
        }
        // None of these branches check resultCode; a result with no data is simply skipped.
        if (requestCode == 22) {
            if (data != null) {
                list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
                if (list != null && list.size() > 0) {
                    // Only the first picked item is passed on, as a JSON string inside single
                    // quotes.
                    MediaBean bean = list.get(0);
                    String a = new Gson().toJson(bean, MediaBean.class);
                    diyContent.loadUrl("javascript:replacePhoto('" + a + "')");
                }
            }
        }
        if (requestCode == 33) {
            if (data != null) {
                list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
                if (list != null && list.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("[");
                    for (MediaBean bean : list) {
                        // Each item's path is overwritten with its url before the whole list is
                        // serialized for getPhotos.
                        bean.setPath(bean.getUrl());
                    }
                    String a = new Gson().toJson(list, new TypeToken<List<MediaBean>>() {
                    }.getType());
                    diyContent.loadUrl("javascript:getPhotos('" + a + "')");
                }
            }
        }
        if (requestCode == 66) {
            if (data != null) {
                UploadFileModel.UploadFileEntity entity = (UploadFileModel.UploadFileEntity) data.getSerializableExtra("userData");
                String a = new Gson().toJson(entity, UploadFileModel.UploadFileEntity.class);
                // Here the JSON goes in unquoted, so the page gets an object literal rather than a
                // string.
                diyContent.loadUrl("javascript:getUserData(" + a + ")");
            }
        }
        // Request 0 comes from openFileChooseProcess. A cancelled chooser, or one that returned no
        // data, still answers the pending callback with null before the field is cleared.
        if (requestCode == 0) {
            if (null != uploadFile) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }

            if (null != uploadFiles) {
                // The array callback is handled separately because it can receive several Uris.
                onActivityResultAboveL(data);
            }
        }
    }

    /**
     * Drives the progress bar, answers confirm() with a native dialog, and hands file-input
     * requests to the system chooser.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
            Log.e("title", s);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar is hidden at 100 and shown again on the next partial value, which happens
            // when a new page starts loading.
            if (progress == 100) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            // Alerts keep the WebView's default handling.
            return super.onJsAlert(view, url, message, result);
        }

        //confirm(msg);
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
            // Returning true means the script waits until jsResult is resolved. OK confirms, while
            // Cancel and dismissing the dialog both cancel, so each way out answers the script.
            new AlertDialog.Builder(ContentActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(message).setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Three openFileChooser overloads (one, two or three arguments) store the single-Uri
            // callback; all of them send the answer through request code 0.
            Log.i("test", "openFileChooser 1");
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        // 支持多选上传
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Stores the multi-Uri callback. Returning true tells the WebView that this code will
            // answer it through onActivityResultAboveL.
            Log.i("test", "openFileChooser 4:" + valueCallback.toString());
            uploadFiles = valueCallback;
            openFileChooseProcess();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i("test", "openFileChooser 2");
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }
    }

    private void openFileChooseProcess() {
        // Asks for any openable content of any type and allows several picks, wrapped in a system
        // chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//允许多选
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }

    private void onActivityResultAboveL(Intent intent) {
        // A single data Uri takes precedence. Otherwise every ClipData item is copied, so two
        // picks give an array of two. With no intent, or neither kind of data, null is sent.
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    results[i] = uri;
                }
            }
        }
        // Clearing the field after answering means the next file request starts fresh.
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * Records the current page, syncs the app cookies into own-host pages, and refuses pages whose
     * certificate fails.
     */
    private class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web", "shouldOverrideUrlLoading");
            Log.e("web", url);
            // isOwnHost runs first, so syncCookie, and with it the app's cookies, is never reached
            // for other hosts.
            if (isOwnHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
            urlList.add(url);
            // Defers to the superclass, so navigation continues inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Updates pageUrl before any bridge call from the new page can read it, and the cookie
            // sync repeats the check for pages loaded without shouldOverrideUrlLoading.
            pageUrl = s;
            if (isOwnHost(s) && syncCookie(s, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
            Log.e("web", "onPageStarted");
            Log.e("web", s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            Log.e("onPageFinished", "onPageFinished");
            Log.e("onPageFinished", s);
            // Only the load started from request 11 closes the dialog; action stays 1 until goDiy
            // or the photo-count callbacks change it.
            if (action == 1) {
                dismissLoading();
            }
        }

        private void errorHappen() {
            ToastUtils.showSafeToast(ContentActivity.this, "发生错误");
        }

    }

    private void trustHost(String page) {
        // Hosts are stored in lower case; a null page or one with no host, such as a relative
        // path, adds nothing.
        String host = page == null ? null : Uri.parse(page).getHost();
        if (host != null) {
            ownHosts.add(host.toLowerCase());
        }
    }

    private boolean isOwnHost(String target) {
        // Uses the same lower-case normalization as trustHost. Null, or a URL with no host such as
        // a javascript: URL, returns false.
        String host = target == null ? null : Uri.parse(target).getHost();
        return host != null && ownHosts.contains(host.toLowerCase());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handled by goBackFun, which closes the screen
        // only when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackFun();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goShopCart() {
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    private void goBackFun() {
        if (diyContent.canGoBack()) {
            Log.e("back", diyContent.getUrl());
            // On this page a goBack is requested, and the checks below still run. Outside the
            // designer page, the else branch then requests another goBack.
            if (diyContent.getUrl().indexOf("order_comment_success.html") != -1) {
                diyContent.goBack();
            }
            // Leaving the designer page clears the WebView cache at once and asks for
            // confirmation; only OK goes back.
            if (diyContent.getUrl().indexOf("book-design.html") != -1) {
                diyContent.clearCache(true);
                new AlertDialog.Builder(ContentActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage("确定要离开吗？离开后上传数据将会被清除！").setTitle("提示")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                diyContent.goBack();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                diyContent.goBack();
            }
        } else {
            // With no history left, the back key closes the screen.
            finish();
        }
    }


    /**
     * Sends the template, goods and product ids, plus the user's ids when logged in, as JSON under
     * the key param. The answer decides whether goDiyForPhotoNum opens the image screen or the
     * designer page.
     */
    private void initPhotoNum(final String tmpId, int type, final String goodsid, final String productId) {
        IdModel model = new IdModel();
        model.setId(tmpId);
        model.setGoodsid(goodsid);
        model.setProductId(productId);
        model.setP(-1);
        model.setShopNameAbbr("default");
        User user = CNiaoApplication.getInstance().getUser_2();
        if (user != null) {
            model.setName("" + user.getId());
            model.setOrderNo(user.getUserID());
        }

        String param = new Gson().toJson(model);
        Map<String, String> map = new HashMap<>();
        map.put("param", param);
        // Results are observed on the main thread because the callbacks change fields and load
        // pages in the WebView.
        RetrofitClient.getInstance()
                .observeO(RetrofitClient.getAppService().getTempPhotoNum(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.e("num", s.toString());
                        // The response text is parsed as the photo count; action returns to 0
                        // before navigating so a later goDiy is accepted.
                        photoNum = StringUtils.parseInteger(s);
                        action = 0;
                        goDiyForPhotoNum(tmpId, type, goodsid, productId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request resets action and takes the photoNum 0 path, which
                        // loads the designer page or sends a logged-out user to login.
                        action = 0;
                        Log.e("num", "" + e.getMessage());
                        photoNum = 0;
                        goDiyForPhotoNum(tmpId, type, goodsid, productId);
                    }

                    @Override
                    public void onComplete() {
                        // Clears action again for a stream that completes without an onNext.
                        action = 0;
                    }
                });
    }

    private void goDiyForPhotoNum(String tmpId, int type, String goodsid, String productId) {
        // A nonzero count opens the image screen and waits for request 11. The count and stock
        // number are passed along, and stockNum keeps the value for getStockNum.
        if (photoNum != 0) {
            Intent intent = new Intent(ContentActivity.this, ImageAddAndShowActivity.class);
            intent.putExtra("tmpid", tmpId);
            intent.putExtra("photoNum", photoNum);
            stockNum = type;
            intent.putExtra("stockNum", type);
            intent.putExtra("goodsid", goodsid);
            intent.putExtra("productId", productId);
            startActivityForResult(intent, 11);
        } else {
            User user = CNiaoApplication.getInstance().getUser_2();
            // The designer page needs the user's ids, so a logged-out user is sent to login and
            // nothing is loaded.
            if (user == null) {
                startActivity(new Intent(ContentActivity.this, LoginActivity.class));
                return;
            }
            // Builds the designer page URL from the template id, user ids, stock number and goods
            // ids; trustHost runs before loadUrl so the bridge answers that page.
            String a = "http://www.shop.example/wxshop/app/diybook/book-design.html?id=" + tmpId + "&memberid=" + user.getId() + "&stockNum=" + type + "&goodsid=" + goodsid + "&productId=" + productId + "&userid=" + user.getUserID();
            Log.e("url", a);
            trustHost(a);
            diyContent.loadUrl(a);
        }
    }

    public void toCustomService() {
        // Opens a fixed customer-service URL in a separate DIYActivity.
        Intent intent = new Intent(ContentActivity.this, DIYActivity.class);
        intent.putExtra("url", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        Log.e("staticurl", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared and the WebView destroyed before the superclass teardown; a WebView
        // that was never bound is skipped.
        if (null != diyContent) {
            clearWebViewCache();
            diyContent.destroy();
        }
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this finished screen.
        EventBus.getDefault().unregister(this);
    }
}
