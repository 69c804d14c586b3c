/*
 * Hosts a shop web page in an embedded web view and bridges it to native screens.
 * onActivityCreated configures the view, restores saved cookies for the page's host, and loads the
 * page; pull-to-refresh reloads it. Page callbacks push the app cookie and the stored user into
 * pages on the same host. Scripts reach the app through the "AndroidWebView" interface, and the
 * page's cookies are saved to the database on request. Most bridge methods that return user data
 * or change state first compare the current page's host with mHost.
 */
package com.ixvetro.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.activity.AddressListActivity;
import com.ixvetro.app.activity.ContentActivity;
import com.ixvetro.app.activity.CouponsActivity;
import com.ixvetro.app.activity.DIYActivity;
import com.ixvetro.app.activity.ImageAddAndShowActivity;
import com.ixvetro.app.activity.ImageSelectListActivity;
import com.ixvetro.app.activity.LoginActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.PrintGoodsSelectDetailActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.SystemSettingActivity;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.WebViewBean;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.greendao.WebViewBeanDao;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.ixvetro.app.widget.CNiaoToolBar;
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment {
    @BindView(R.id.maintoolbar)
    CNiaoToolBar mToolBar;
    @BindView(R.id.home_content)
    WebView mWeb;
    @BindView(R.id.refresh)
    FixScrollerPtrFrameLayout refreshLayout;
    /**
     * Current page address: it starts as the discover page and is replaced in onPageFinished with
     * each finished page, so host checks in the bridge follow the page last loaded.
     */
    private String url;
    /**
     * Host of the initial page, set once in initCookie; until then isOwnHost returns false for
     * every address.
     */
    private String mHost;


    public DiscoverFragment() {
    }

    public static DiscoverFragment newInstance() {
        return  new DiscoverFragment();
    }


    @Override
    protected void init() {
        initView();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 1.5 gives
     * 4.5 + 0.5 = 5.0, so 5; 10dp at density 2.0 gives 20.5, so 20.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * mWeb is null-checked here, while onDestroy calls destroy on it without a check.
     */
    @Override
    public void onDetach() {
        if (mWeb  != null) {
            mWeb.destroy();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * The web view is configured and loaded here, once the host activity exists, because mContext
     * and the bound views are needed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setWebViewData();

    }

    private void initView(){
        initToolBar();
    }

    private void initToolBar(){


         // Pull-to-refresh reloads whatever page is currently shown rather than the initial
         // address.
         refreshLayout.setPtrHandler(new PtrDefaultHandler() {
             @Override
             public void onRefreshBegin(PtrFrameLayout frame) {
                 mWeb.reload();
             }

             @Override
             public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                 return super.checkCanDoRefresh(frame, content, header);
             }


         });
        // Gives the refresh layout the web view, which it keeps alongside the default scroll check
        // used in checkCanDoRefresh.
        refreshLayout.setmWebView(mWeb);

    }



    private void setWebViewData() {
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // When online the normal cache rules apply; when offline cached copies are used even if
        // expired, so previously seen pages can still show.
        if (Utils.isNetworkConnected(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWeb.setWebChromeClient(new ChromeClient());
        mWeb.setWebViewClient(new ViewClient());

        // Exposes AndroidInterface to page scripts as the global object AndroidWebView.
        mWeb.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
        url = "http://www.shop.example/wxshop/app/discover.html?from=app";
        // initCookie must run before loadUrl: it sets mHost from url and restores saved cookies so
        // the first request already carries them.
        initCookie();
        mWeb.loadUrl(url);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removes every cookie in the web view's cookie store, not only those of this page's host.
     */
    public void clearWebViewCache(){
        //清空cookie数据
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true) // 状态栏字体变深色
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Opens the fixed customer-service address in DIYActivity.
     */
    public void toCustomService(){
        Intent intent = new Intent(mContext, DIYActivity.class);
        intent.putExtra("url", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        Log.e("staticurl", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        mContext.startActivity(intent);

    }

    @Override
    public void onDestroy() {
        mWeb.destroy();
        super.onDestroy();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_discover;
    }

    /**
     * Handles navigation and page events; each start and in-app navigation to an own-host page
     * pushes the application's cookie string into the cookie store first.
     */
    private class ViewClient extends WebViewClient {

        /**
         * The && short-circuits, so syncCookie runs only for own-host addresses; other hosts just
         * log the failure branch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("web", "shouldOverrideUrlLoading");
            Log.e("web", url);
            if (isOwnHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
            // Any in-page navigation hides the native toolbar, and nothing in this class shows it
            // again.
            mToolBar.setVisibility(View.GONE);

            // Returns the base class's decision, so the web view still loads the address itself.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return super.shouldInterceptRequest(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
            return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            Log.e("web", "onPageStarted");
            Log.e("web", url);
            showProgress();
            // Repeated here because onPageStarted also fires for loads that never pass through
            // shouldOverrideUrlLoading, such as the initial loadUrl.
            if (isOwnHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
        }


        /**
         * Ends the loading indicator and the refresh animation, records the finished address, then
         * hands the stored user to the page.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            dismissProgress();
            refreshLayout.refreshComplete();
            DiscoverFragment.this.url = url;
            Log.e("onPageFinished", "onPageFinished");
            Log.e("onPageFinished", url);
            User user = CNiaoApplication.getInstance().getUser_2();
            // The user fields go only to pages on the initial host, and only when a user is
            // stored.
            if (user != null && isOwnHost(url)) {
                // Calls the page's saveAppLocalstore with token, id, user ID, password and avatar,
                // each passed through jsString before being placed inside single quotes.
                String str = "javascript:saveAppLocalstore('" + UserCenterFragment.jsString(user.getToken()) + "','" + UserCenterFragment.jsString(user.getId()) + "','" + UserCenterFragment.jsString(user.getUserID()) + "','" + UserCenterFragment.jsString(user.getPassword()) + "','" + UserCenterFragment.jsString(user.getMemberAvatar()) + "')";
                webView.loadUrl(str);
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            dismissProgress();
            Log.e("onHttpError", "onReceivedHttpError");
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        /**
         * Shows a generic error toast; no callback in this class calls it.
         */
        private void errorHappen(){
            ToastUtils.showSafeToast(getContext(), "发生错误");
        }

    }

    /**
     * Replaces the page's alert and confirm boxes with native dialogs; prompts keep the default
     * behaviour.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.e("title", s);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        /**
         * Returning true tells the web view the alert is handled here, so the page waits until
         * jsResult is confirmed.
         */
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert);
            alertDialogBuilder.setTitle("温馨提示");
            // Not cancelable, so the OK button is the only way to release the waiting script.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                }
            });
            alertDialogBuilder.setMessage(s1).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        /**
         * Both buttons and the cancel listener resolve jsResult, so the page's confirm() always
         * receives true or false, including when the dialog is dismissed with Back.
         */
        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
            new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(s1)
                    .setTitle("提示")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    jsResult.confirm();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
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
     * Methods called by page scripts; those that read or clear user data check the host of the
     * current page field url first.
     */
    private class AndroidInterface{
        @JavascriptInterface
        public String getToken(){
            // Pages from other hosts get null instead of the token.
            if (!isOwnHost(url)) {
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }

        @JavascriptInterface
        public void goLogin(){
            Intent intent = new Intent(DiscoverFragment.this.getContext(), LoginActivity.class);
            intent.putExtra("index", 2);
            getContext().startActivity(intent);
        }

        /**
         * Returns the stored user as JSON, or null when no user is stored or the page is from
         * another host.
         */
        @JavascriptInterface
        public String getUser(){
            User user = CNiaoApplication.getInstance().getUser_2();
            if (user != null && isOwnHost(url)) {
                return new Gson().toJson(user, User.class);
            } else {
                return null;
            }
        }

        /**
         * The url parameter shadows the field, so the host check names the fragment's field
         * explicitly; the target address itself is not checked.
         */
        @JavascriptInterface
        public void goNext(String url){
            if (!isOwnHost(DiscoverFragment.this.url)) return;
            Intent intent = new Intent(mContext, ContentActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("index", 2);
            Log.e("url:", url);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void goStatic(String url){
            if (!isOwnHost(DiscoverFragment.this.url)) return;
            Intent intent = new Intent(mContext, DIYActivity.class);
            intent.putExtra("url", url);
            Log.e("staticurl", url);
            mContext.startActivity(intent);
        }

        /**
         * Requires the fragment to sit in MainActivity because of the cast.
         */
        @JavascriptInterface
        public void replaceHeadImg(){
            Intent intent = new Intent(mContext, ImageSelectListActivity.class);
            intent.putExtra("needPic", 1);
            intent.putExtra("type", 2);
            ((MainActivity)mContext).startActivity(intent);
        }

        /**
         * Clears the stored user and posts an event with code 4 to the default bus; returns false
         * without doing anything for other hosts.
         */
        @JavascriptInterface
        public boolean goLogout(){
            if (!isOwnHost(url)) return false;
            CNiaoApplication.getInstance().clearUser();
            EventBus.getDefault().post(new MessageEvent(4));
            return true;
        }

        @JavascriptInterface
        public void goDiy(String tmpid){
            Intent intent = new Intent(getContext(), ImageAddAndShowActivity.class);
            intent.putExtra("tmpid", tmpid);
            getContext().startActivity(intent);
        }

        /**
         * Posts an event with code 0 for subscribers elsewhere in the app.
         */
        @JavascriptInterface
        public void goHome(){
            EventBus.getDefault().post(new MessageEvent(0));
        }

        /**
         * Always serialises an empty list, so the page receives "[]".
         */
        @JavascriptInterface
        public String getFileList(){
            ArrayList<MediaBean> media = new ArrayList<>();
            String s = new Gson().toJson(media, new TypeToken<ArrayList<MediaBean>>(){}.getType());
            return s;
        }

        @JavascriptInterface
        public void goAddress(){
            Intent intent = new Intent(getContext(), AddressListActivity.class);
            getContext().startActivity(intent);
        }

        @JavascriptInterface
        public void goPrint(){
            Intent intent = new Intent(mContext, PrintGoodsSelectDetailActivity.class);
            mContext.startActivity(intent);
        }

        /**
         * Saves the cookies of the current page address into the database through getCookie.
         */
        @JavascriptInterface
        public void setCookie(){
            getCookie(url);
        }

        @JavascriptInterface
        public void goCoupon(){
            Intent intent = new Intent(getContext(), CouponsActivity.class);
            intent.putExtra("index", 4);
            getContext().startActivity(intent);
        }

        /**
         * Posts an event with code 3 for subscribers elsewhere in the app.
         */
        @JavascriptInterface
        public void goShopCart(){
            EventBus.getDefault().post(new MessageEvent(3));
        }

        @JavascriptInterface
        public void goSafe(){
            Intent intent = new Intent(mContext, SystemSettingActivity.class);
            mContext.startActivity(intent);
        }

    }

    /**
     * Saves the cookies of the given url to the database, one row per name=value pair.
     */
    private void getCookie(String url) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(url);
        Log.e("", "onPageFinished cookie present :" + !TextUtils.isEmpty(CookieStr));
        CookieSyncManager.getInstance().sync();
        // An empty or absent cookie string leaves existing database rows untouched.
        if (!TextUtils.isEmpty(CookieStr)) {
            String host = Uri.parse(url).getHost();
            // Old rows for this host are deleted first so repeated saves replace rather than
            // duplicate.
            CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(host)).buildDelete().executeDeleteWithoutDetachingEntities();
            // Splits on ';' and each pair on its first '='; for "a=1; b=x=y; flag" this stores (a,
            // 1) and (b, x=y) and skips flag.
            String[] temp = CookieStr.split(";");
            for (int i = 0; i < temp.length; i++) {
                String tmp = temp[i].trim();
                int equalsIndex = tmp.indexOf("=");
                if (equalsIndex < 0) continue;
                WebViewBean bean = new WebViewBean();
                bean.setHostStr(host);
                bean.setCookieName(tmp.substring(0, equalsIndex));
                bean.setCookieValue(tmp.substring(equalsIndex + 1));
                CNiaoApplication.getDaoInstant().getWebViewBeanDao().insert(bean);
                Log.e("cookie", bean.getCookieName());
            }
        }
    }

    /**
     * Expects a stored user; stores the new avatar address and then passes it to the page's
     * getHeadImg.
     */
    public void replaceHeadPicResult(String url) {
        User user = CNiaoApplication.getInstance().getUser_2();
        user.setMemberAvatar(url);
        CNiaoApplication.getInstance().putOnlyUser(user);
        mWeb.loadUrl("javascript:getHeadImg('"+url+"')");
    }

    /**
     * Derives mHost from url; a malformed url is only logged and leaves mHost null, which turns
     * every host check false.
     */
    private void initCookie(){
        try {
            URL url1 = new URL(url);
            mHost = url1.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = cookieManager.getCookie(url);
        // Saved cookies are restored only when the web view holds none for the page, so live
        // cookies are never overwritten from the database.
        if (TextUtils.isEmpty(cookie)) {
            //恢复该host已保存的cookie
            List<WebViewBean> beanList = CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(mHost)).list();
            if (beanList != null && beanList.size() > 0) {
                for (int i = 0; i < beanList.size(); i++) {
                    WebViewBean webViewBean = beanList.get(i);
                    String tmp = webViewBean.getCookieName()+"="+webViewBean.getCookieValue();
                    // Each row is set against the bare host rather than the full page address.
                    cookieManager.setCookie(mHost, tmp);
                    Log.e("cookie", webViewBean.getCookieName());
                }
                CookieSyncManager.getInstance().sync();
            }
            cookieManager.getCookie(url);
        }
    }

    /**
     * Both progress helpers require the fragment to be hosted in MainActivity.
     */
    private void showProgress(){
        ((MainActivity)mContext).showLoading("正在加载...");
    }

    private void dismissProgress(){
        ((MainActivity)mContext).dismissLoading();
    }

    private boolean isOwnHost(String u) {
        return u != null && mHost != null && mHost.equalsIgnoreCase(Uri.parse(u).getHost());
    }

    /**
     * Sets the cookie for url, flushes the store, and reports success when any cookie is then
     * present for url, which may include cookies that were already there.
     */
    public boolean syncCookie(String url, String cookie) {
        CookieSyncManager syncManager = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWeb, true);
        cookieManager.setCookie(url, cookie);
        syncManager.sync();
        String newCookie = cookieManager.getCookie(url);
        Log.e("cookie", "present:" + !TextUtils.isEmpty(newCookie));
        if (TextUtils.isEmpty(newCookie)) {
            return false;
        }
        return true;
    }

    /**
     * A callback type through which a host can be told which CategoryFragment is selected; nothing
     * in this class uses it.
     */
    public interface BackHandledInterface{

        public abstract void setSelectedFragment(CategoryFragment backHandledFragment);
    }




}
