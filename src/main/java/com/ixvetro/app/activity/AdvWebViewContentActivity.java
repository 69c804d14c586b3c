/*
 * Hosts a web page in an embedded WebView and lets that page drive native screens through a
 * JavaScript bridge named AndroidWebView. init reads the start URL and media list from the intent,
 * seeds cookies, records the URL's host in ownHosts and loads it. Page callbacks then note the
 * current page URL and re-sync cookies for those hosts. The bridge methods that hand out the token
 * or user, log out, or open further URLs first compare the current page's host against ownHosts.
 * Image selection, file upload and the DIY flow run as activities for result, and onActivityResult
 * feeds what they return back into the page by calling JavaScript functions.
 */
package com.ixvetro.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

public class AdvWebViewContentActivity extends BaseActivity {

    @BindView(R.id.diy_content)
    com.tencent.smtt.sdk.WebView diyContent;
    /**
     * Start URL from the intent; replaced by the URL returned under request code 11.
     */
    private String url;
    /**
     * Media from the intent or from request codes 11, 22 and 33; getFileList serializes whatever
     * it holds at call time, and it is null when the extra is missing.
     */
    private ArrayList<MediaBean> list=new ArrayList<>();
    /**
     * Created with the activity on the main thread; bridge methods post through it so goBackFun
     * and initPhotoNum run on that thread.
     */
    private Handler handler = new Handler();

    private ProgressView progressView;

    /**
     * Holds the start URL followed by every URL passed to shouldOverrideUrlLoading.
     */
    private ArrayList<String> urlList =new ArrayList<>();

    //0：空闲，1：正在制作，2：正在获取照片数量
    private int action = 0;

    /**
     * Count returned by the photo-number request, set to 0 on error; 0 sends goDiyForPhotoNum to
     * the web designer, and any other value sends it to the native image screen.
     */
    private int photoNum = 0;
    /**
     * Set only when goDiyForPhotoNum opens the native image screen; getStockNum returns it to the
     * page and gives 0 until then.
     */
    private int stockNum;

    /**
     * Written in onPageStarted and read by the bridge trust checks; volatile so reads from another
     * thread see the latest page.
     */
    private volatile String pageUrl;
    /** Hosts of the pages this screen loads itself (its start page, the DIY designer); pages their content navigates to are not added. */
    private final Set<String> ownHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Handle of the latest photo-count request, kept so onDestroy can cancel it.
     */
    private Disposable photoNumDisposable;



    /**
     * Order matters: the progress bar, clients and bridge must be installed before loadUrl.
     * trustHost must run before the load so the first onPageStarted already counts the start page
     * as own, syncing its cookies and letting the bridge checks pass.
     */
    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        urlList.add(url);
        // Unchecked cast of the serializable extra; list stays null when the extra is absent.
        list = (ArrayList<MediaBean>) getIntent().getSerializableExtra("list");

        initProgress();
        initWebSettings();
        // Puts the application's cookie string on the start URL and flushes it so the first
        // request already carries it.
        CookieSyncManager.createInstance(this);
        CookieManager mCookieManager = CookieManager.getInstance();
        String cookies = CNiaoApplication.getApplication().getCookie();
        mCookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
        trustHost(url);
        diyContent.loadUrl(url);
    }

    /**
     * Cancels any pending photo-count request so its callbacks cannot reach the WebView after
     * destruction. Then it removes all cookies and destroys the WebView before calling super.
     */
    @Override
    protected void onDestroy() {
        if (photoNumDisposable != null) {
            photoNumDisposable.dispose();
        }
        if (diyContent != null) {
            clearWebViewCache();
            diyContent.destroy();
        }
        super.onDestroy();
    }

    /**
     * Adds a bar 4dp high as a child of the WebView, starting at 10 percent; ChromeClient moves
     * and hides it.
     */
    private void initProgress(){
        progressView = new ProgressView(this);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(this, 4)));
        progressView.setColor(Color.parseColor("#e40011"));
        progressView.setProgress(10);
        diyContent.addView(progressView);
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.75 gives 11.0 + 0.5 = 11.5, truncated to 11;
     * at density 1.5 it gives 6.5, truncated to 6.
     */
    private int dp2px(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initWebSettings(){

        diyContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        WebSettings webSettings1 = diyContent.getSettings();
        webSettings1.setDefaultTextEncodingName("UTF-8");
        // Online, normal HTTP caching applies; offline, cached copies are used even if stale and
        // the network is tried only when nothing is cached.
        if(Utils.isNetworkConnected(this)){
            webSettings1.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings1.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings1.setJavaScriptEnabled(true);
        webSettings1.setDomStorageEnabled(true);
        diyContent.setWebChromeClient(new ChromeClient());
        diyContent.setWebViewClient(new ViewClient());
        // Page scripts reach AndroidInterface under the global name AndroidWebView.
        diyContent.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.e("title",s);
        }

        /**
         * Hidden at 100 and shown again for any lower value, so a new navigation brings the bar
         * back.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            if(i == 100){
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsAlert(webView, url, message, jsResult);
        }

        /**
         * Shows a native dialog in place of the page's confirm(). OK, Cancel, or dismissing the
         * dialog each resolve jsResult, and returning true tells the WebView that the answer comes
         * from here.
         */
        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
            new AlertDialog.Builder(AdvWebViewContentActivity.this,R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message)
                    .setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();
                        }
                    })
                    .show();
            return true;
        }
    }

    private class ViewClient extends WebViewClient {

        /**
         * The && short-circuits, so cookies are synced only when the target host is in ownHosts
         * and other hosts never receive them. The URL is recorded and the default loading decision
         * is kept.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Log.e("web","shouldOverrideUrlLoading");
            Log.e("web",s);
            if(isTrustedUrl(s) && syncCookie(s,CNiaoApplication.getInstance().getAllCookie())){
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            urlList.add(s);
            return super.shouldOverrideUrlLoading(webView, s);
        }

        /**
         * From this point the trust checks in AndroidInterface judge by this page's host, and own
         * pages get the application's cookies again.
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView,s,bitmap);
            pageUrl = s;

            if(isTrustedUrl(s) && syncCookie(s,CNiaoApplication.getInstance().getAllCookie())){
                Log.e("cookie","同步了");
            } else {
                Log.e("cookie","同步失败");
            }
            Log.e("web","onPageStarted");
            Log.e("web",s);
        }

        /**
         * Any certificate error aborts the load; there is no path that proceeds.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        /**
         * While action is 1, set when the URL from request 11 was loaded, every finished page
         * dismisses the loading dialog shown in onActivityResult. action stays 1 until the next
         * photo-count request.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.e("onPageFinished","onPageFinished");
            Log.e("onPageFinished",s);
            if(action==1){
                dismissLoading();
            }
        }

        private void errorHappen() {
            ToastUtils.showSafeToast(AdvWebViewContentActivity.this,"发生错误");
        }


    }

    /**
     * Consumes the back key so it walks the WebView history instead of closing the screen at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            goBackFun();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no history left, it opens MainActivity and closes this screen rather than just
     * finishing.
     */
    private void goBackFun(){
        if(diyContent.canGoBack()){
            diyContent.goBack();
        } else {
            startActivity(new Intent(AdvWebViewContentActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_diy;
    }

    /**
     * Removes every cookie held by the shared cookie manager, including those seeded in init;
     * nothing else is cleared.
     */
    public void clearWebViewCache(){
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Only getToken, getUser, goNext, goLogout and goStatic check the current page against
     * ownHosts; the other methods act for whatever page calls them.
     */
    private class AndroidInterface {

        /**
         * Returns null when no page has started yet or the current page's host is not in ownHosts.
         */
        @JavascriptInterface
        public String getToken(){
            if (!isTrustedUrl(pageUrl)) {
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }

        @JavascriptInterface
        public void goBack(){
            // Runs goBackFun on the main thread via handler, since it touches the WebView and may
            // finish the activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goBackFun();
                }
            });
        }

        @JavascriptInterface
        public void showToast(String toast){
            if(!TextUtils.isEmpty(toast)){
                ToastUtils.showSafeToast(AdvWebViewContentActivity.this,toast);

            }
        }

        /**
         * Purchase by goods ID, which is parsed to a long. Both overloads open order confirmation
         * with index 0 and type 1 when signed in, or the login screen otherwise.
         */
        @JavascriptInterface
        public void goBuyNow(String goodsid,String prodcutID,int orderType,int numGood,int gtype){
            if(CNiaoApplication.getInstance().isLogin()){
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setGoodsID(StringUtils.parseLong(goodsid));
                buyNowModel.setProductID(prodcutID);
                buyNowModel.setOrderyType(orderType);
                buyNowModel.setNumGood(numGood);
                buyNowModel.setGtype(gtype);
                Intent intent = new Intent(AdvWebViewContentActivity.this,OrderConfirmActivity.class);
                intent.putExtra("buyNow",buyNowModel);
                intent.putExtra("index",0);
                intent.putExtra("type",1);
                startActivity(intent);
            } else {
                goLogin();
            }

        }

        /**
         * Purchase of designer goods: the ID stays a string, and count takes the place of
         * orderType and numGood.
         */
        @JavascriptInterface
        public void goBuyNow(String designerGoodsID,String prodcutID,int count,int gtype){
            if(CNiaoApplication.getInstance().isLogin()){
                BuyNowModel buyNowModel = new BuyNowModel();
                buyNowModel.setDesignerGoodsID(designerGoodsID);
                buyNowModel.setProductID(prodcutID);
                buyNowModel.setCount(count);
                buyNowModel.setGtype(gtype);
                Intent intent = new Intent(AdvWebViewContentActivity.this,OrderConfirmActivity.class);
                intent.putExtra("buyNow",buyNowModel);
                intent.putExtra("index",0);
                intent.putExtra("type",1);
                startActivity(intent);
            } else {
                goLogin();
            }

        }

        /**
         * Posts event code 1001 on the default bus, then opens MainActivity with index 3 and
         * closes this screen.
         */
        @JavascriptInterface
        public void goShopCart(){
            EventBus.getDefault().post(new MessageEvent(1001));
            Intent intent = new Intent(AdvWebViewContentActivity.this,MainActivity.class);
            intent.putExtra("index",3);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void goCustomerService(){
            toCustomService();
        }

        @JavascriptInterface
        public void goLogin(){
            Intent intent = new Intent(AdvWebViewContentActivity.this,LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void uploadPhoto() {
            // Asks for up to 8 images; the result arrives under request code 33 and is handed to
            // the page's getPhotos.
            Intent intent = new Intent(AdvWebViewContentActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("needPic", 8);
            startActivityForResult(intent, 33);
        }

        @JavascriptInterface
        public void goHome() {
            // Posts event code 0 on the default bus and closes this screen without opening
            // another.
            EventBus.getDefault().post(new MessageEvent(0));
            finish();
        }

        /**
         * Returns the signed-in user as JSON only when a user exists and the current page is own;
         * otherwise it returns null.
         */
        @JavascriptInterface
        public String getUser() {
            Log.e("user", "getuser");
            User user = CNiaoApplication.getInstance().getUser_2();
            if (user != null && isTrustedUrl(pageUrl)) {
                return new Gson().toJson(user, User.class);
            }
            return null;
        }

        @JavascriptInterface
        public void goNext(String url) {
            if (!isTrustedUrl(pageUrl)) return;
            Intent intent = new Intent(AdvWebViewContentActivity.this, ContentActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public boolean goLogout() {
            // Returns false without clearing the user when the current page is not own.
            if (!isTrustedUrl(pageUrl)) return false;
            CNiaoApplication.getInstance().clearUser();
            return true;
        }

        @JavascriptInterface
        public void goPrint() {
            Intent intent = new Intent(AdvWebViewContentActivity.this, PrintGoodsSelectDetailActivity.class);
            startActivity(intent);
        }

        /**
         * Asks for exactly one image; request code 22 sends it to the page's replacePhoto.
         */
        @JavascriptInterface
        public void goReplace() {


            Intent intent = new Intent(AdvWebViewContentActivity.this, ImageSelectListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("needPic", 1);
            startActivityForResult(intent, 22);
        }

        /**
         * Guards against repeat taps: while action is 2 a photo-count request is in flight, so
         * only the toast is shown. Otherwise action becomes 2 and initPhotoNum runs on the main
         * thread, and its callbacks set action back to 0.
         */
        @JavascriptInterface
        public void goDiy(final String tmpId, final String num, final String goodsid, final String productId){

            if(action!=2){
                ToastUtils.showSafeToast(AdvWebViewContentActivity.this,"正在获取照片数量，请稍等...");
                action=2;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPhotoNum(tmpId,StringUtils.parseInteger(num),goodsid,productId);
                    }
                });
            } else {
                ToastUtils.showSafeToast(AdvWebViewContentActivity.this,"正在获取照片数量，请稍等...");
            }
        }

        /**
         * Builds a JSON array by hand from list; two items give
         * [{"url":"a","width":10,"height":20},{"url":"b","width":30,"height":40}]. The counter i
         * adds a comma after every item but the last, and a null or empty list yields [].
         */
        @JavascriptInterface
        public String getFileList(){
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append("[");
            if(list!=null&&list.size()>0){
                int i=0;
                for (MediaBean mediaBean : list) {
                    sbBuffer.append("{");

                    sbBuffer.append("\"url\":");
                    sbBuffer.append("\""+mediaBean.getUrl()+"\"");


                    sbBuffer.append(",");
                    sbBuffer.append("\"width\":");
                    sbBuffer.append(mediaBean.getWidth());

                    sbBuffer.append(",");
                    sbBuffer.append("\"height\":");
                    sbBuffer.append(mediaBean.getHeight());

                    sbBuffer.append("}");
                    i++;
                    if(i<list.size()){
                        sbBuffer.append(",");
                    }
                }
            }
            sbBuffer.append("]");
            String listString = sbBuffer.toString();
            return listString;
        }

        /**
         * Returns the count stored by goDiyForPhotoNum, or 0 if the native image screen was never
         * opened.
         */
        @JavascriptInterface
        public int getStockNum() {
            return stockNum;
        }

        @JavascriptInterface
        public void goAddress() {
            Intent intent = new Intent(AdvWebViewContentActivity.this, AddressListActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goCoupon() {
            Intent intent = new Intent(AdvWebViewContentActivity.this, CouponsActivity.class);
            startActivity(intent);
        }

        /**
         * Opens DIYActivity on the given URL only when the current page is own.
         */
        @JavascriptInterface
        public void goStatic(String url) {
            if (!isTrustedUrl(pageUrl)) return;
            Intent intent = new Intent(AdvWebViewContentActivity.this, DIYActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        /**
         * The entity returned under request code 66 is passed to the page's getUserData.
         */
        @JavascriptInterface
        public void goUploadFile(String orderDetailId, String overviewId) {
            Intent intent = new Intent(AdvWebViewContentActivity.this, FileListActivity.class);
            intent.putExtra("overviewid", overviewId);
            intent.putExtra("orderDetailId", orderDetailId);
            startActivityForResult(intent, 66);
        }

        /**
         * A price that parses to exactly 0 only shows a toast and keeps this screen. Any other
         * value opens the pay screen with the order and bill IDs and closes this one, and the
         * string is parsed a second time for the extra.
         */
        @JavascriptInterface
        public void goPay(String billId, String orderId, String realPriceStr) {
            double realPrice = StringUtils.parseDouble(realPriceStr);
            if(realPrice==0d){

                ToastUtils.showSafeToast(AdvWebViewContentActivity.this,"您的待付款为0.00元，请坐等收货！");

            } else {

                Intent intent = new Intent(AdvWebViewContentActivity.this, PayActivity.class);

                intent.putExtra("order_id",orderId);
                intent.putExtra("bill_id",billId);
                intent.putExtra("real_price",StringUtils.parseDouble(realPriceStr));

                startActivity(intent);
                finish();
            }

        }

        @JavascriptInterface
        public void closeBack() {
            AdvWebViewContentActivity.this.finish();
        }
    }

    /**
     * Request codes: 11 comes from the native image screen in goDiyForPhotoNum, 22 from goReplace,
     * 33 from uploadPhoto and 66 from goUploadFile. resultCode is not checked, and a null data
     * intent skips every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trusts the host of the returned URL before loading it, shows a loading dialog and sets
        // action to 1 so onPageFinished dismisses the dialog.
        if (requestCode == 11 && data != null) {
            url = data.getStringExtra("url");
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            showLoading("正在制作，请稍等");
            trustHost(url);
            diyContent.loadUrl(url);
            action = 1;
        }
        if (requestCode == 22 && data != null) {
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                MediaBean mediaBean = list.get(0);
                String json = new Gson().toJson(mediaBean, MediaBean.class);
                // The JSON is wrapped in single quotes inside a javascript: URL, so replacePhoto
                // receives it as a string.
                diyContent.loadUrl("javascript:replacePhoto('" + json + "')");
            }
        }
        if (requestCode == 33 && data != null) {
            list = (ArrayList<MediaBean>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                for (MediaBean mediaBean : list) {
                    // Copies each item's url into path before serializing, so both fields carry
                    // the same value for getPhotos.
                    mediaBean.setPath(mediaBean.getUrl());
                }
                String json = new Gson().toJson(list,new TypeToken<List<MediaBean>>(){}.getType());
                diyContent.loadUrl("javascript:getPhotos('" + json + "')");
            }
        }
        if (requestCode == 66 && data != null) {
            UploadFileModel.UploadFileEntity user = (UploadFileModel.UploadFileEntity) data.getSerializableExtra("userData");
            String json = new Gson().toJson(user, UploadFileModel.UploadFileEntity.class);
            // Unlike branches 22 and 33, the JSON is passed unquoted, so getUserData receives an
            // object literal; a null entity serializes to null.
            diyContent.loadUrl("javascript:getUserData("+ json +")");
        }
    }

    /**
     * Asks the server for the template's photo count. The body is IdModel as JSON under the key
     * param, with p fixed at -1 and shopNameAbbr at default, and the user fields are set only when
     * signed in. Callbacks run on the main thread, and both success and error reset action to 0
     * and continue to goDiyForPhotoNum, with an error counting as 0 photos.
     */
    private void initPhotoNum(final String id, final int num, final String goodsid, final String productId){
        IdModel idModel = new IdModel();
        idModel.setId(id);
        idModel.setGoodsid(goodsid);
        idModel.setProductId(productId);
        idModel.setP(-1);
        idModel.setShopNameAbbr("default");
        User user = CNiaoApplication.getInstance().getUser_2();
        if (user != null) {
            idModel.setName(user.getId() + "");
            idModel.setOrderNo(user.getUserID());
        }
        String json = new Gson().toJson(idModel);
        Map<String, String> map = new HashMap<>();
        map.put("param", json);
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getTempPhotoNum(map)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        photoNumDisposable = d;
                    }

                    @Override
                    public void onNext(String response) {
                        Log.e("num",response.toString());
                        photoNum = StringUtils.parseInteger(response);
                        action = 0;
                        goDiyForPhotoNum(id, num, goodsid, productId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        action = 0;
                        Log.e("num",String.valueOf(e.getMessage()));
                        photoNum = 0;
                        goDiyForPhotoNum(id, num, goodsid, productId);
                    }

                    @Override
                    public void onComplete() {
                        action = 0;
                    }
                });

    }

    /**
     * Without a signed-in user the flow stops at the login screen and nothing is loaded.
     */
    private void goDiyForPhotoNum(String tmpId, final int num, String goodsid, String productId){
        if(photoNum==0){

            User user = CNiaoApplication.getInstance().getUser_2();
            if (user == null) {
                startActivity(new Intent(AdvWebViewContentActivity.this, LoginActivity.class));
                return;
            }
            // The query carries the template ID, member ID, stock count, goods ID, product ID and
            // user ID. The host is trusted before loading so the bridge checks pass on the
            // designer page.
            final String url = "http://www.shop.example/wxshop/app/diybook/app/?id=" + tmpId + "&memberid=" + user.getId() + "&stockNum=" + num + "&goodsid=" + goodsid + "&productId=" + productId + "&userid=" + user.getUserID();
            Log.e("url",url);
            trustHost(url);
            diyContent.loadUrl(url);
        } else {
            Intent intent = new Intent(AdvWebViewContentActivity.this, ImageAddAndShowActivity.class);
            intent.putExtra("tmpid", tmpId);
            intent.putExtra("photoNum", photoNum);
            // The assignment inside putExtra stores num in stockNum for getStockNum as well as
            // sending it.
            intent.putExtra("stockNum", stockNum = num);
            intent.putExtra("goodsid", goodsid);
            intent.putExtra("productId", productId);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Opens DIYActivity on a fixed customer-service URL; unlike goStatic, it does not check the
     * current page.
     */
    public void toCustomService() {
        Intent intent1 = new Intent(this, DIYActivity.class);
        final String url = "http://q.url.cn/aba6kP?_type=wpa&qidian=true";
        intent1.putExtra("url", url);

        Log.e("staticurl", url);
        startActivity(intent1);
    }

    /**
     * Adds the lower-cased host, so a URL on Shop.Example adds shop.example. Null or hostless
     * input, such as a javascript: URL, adds nothing, and hosts are never removed.
     */
    private void trustHost(String page) {
        String host = page == null ? null : Uri.parse(page).getHost();
        if (host != null) {
            ownHosts.add(host.toLowerCase());
        }
    }

    /**
     * Exact, case-insensitive host match: sub.shop.example is not own because shop.example is.
     * Null URLs and URLs without a host return false.
     */
    private boolean isTrustedUrl(String s) {
        String host = s == null ? null : Uri.parse(s).getHost();
        return host != null && ownHosts.contains(host.toLowerCase());
    }

    /**
     * 将Cookie同步给WebView
     * @return 同步后能否读到Cookie
     */
    public boolean syncCookie(String url,String cookies) {
        // Third-party cookies are enabled for this WebView on every call. The result comes from
        // reading the cookie back after sync, so an empty cookie string with nothing stored for
        // the URL yields false.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        //设置是否允许WebView使用第三方Cookie
        cookieManager.setAcceptThirdPartyCookies(diyContent, true);
        cookieManager.setCookie(url,cookies);
        cookieSyncManager.sync();
        String newcookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newcookie);
    }
}
