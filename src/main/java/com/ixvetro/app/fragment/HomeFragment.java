/*
 * Shows the app's home shop page in a pull-to-refresh WebView and connects that page to native
 * screens. init builds the refresh header and handler. onActivityCreated then configures the
 * WebView, restores cookies saved in the local database for the start host, and loads the page.
 * ViewClient copies the application's cookie string into the cookie store before same-host pages
 * load, shows a loading dialog while a page loads, and on finish records the page URL and passes
 * the stored user's fields to a page function. AndroidInterface exposes native calls to page
 * scripts, and several of them first compare the host of the last finished page with mHost.
 * ChromeClient turns page alerts, confirms and file pickers into native dialogs and a content
 * chooser whose result comes back through onActivityResult.
 */
package com.ixvetro.app.fragment;

import android.app.Activity;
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
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
import com.ixvetro.app.widget.MyX5WebView;
import com.ixvetro.app.widget.PtrClassicHeader;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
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

public class HomeFragment extends BaseFragment {
    @BindView(R.id.home_content)
    MyX5WebView mWeb;
    @BindView(R.id.refresh)
    FixScrollerPtrFrameLayout refreshLayout;
    /**
     * Callback for the single-file picker overloads (openFileChooser). It is answered and cleared
     * in onActivityResult so that each request gets exactly one reply.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Callback for the multi-file picker used by onShowFileChooser. It is cleared after
     * onActivityResult passes the chosen URI back to the page.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Passed to ContentActivity by goNext. It starts at 1 and is overwritten from the "index"
     * argument on every page start when arguments exist.
     */
    private int index=1;//底部导航跳转
    /**
     * Selects the rule in checkCanDoRefresh. This class never assigns it after initialization, so
     * it stays 0 and pull-down depends only on whether the content can be pulled down.
     */
    private int action=0;
    /**
     * Creates the fragment without arguments, so getArguments() returns null and index keeps its
     * default of 1.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Sets up only the refresh header and handler. The WebView is configured and loaded later, in
     * onActivityCreated.
     */
    @Override
    protected void init() {

        initView();


    }
    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after init has attached the refresh handler that reloads mWeb. It configures the
        // WebView and starts the first load.
        setWebViewData();
    }

    private void initView() {
        initToolBar();
    }

    private void initToolBar() {


        // A pull reloads the page. The header stays until onPageFinished calls refreshComplete.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mWeb.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                Log.e("ss", "checkCanDoRefresh:"+header.isShown()+";"+super.checkCanDoRefresh(frame, content, header)+";action:"+action);
                    // action 1 always blocks pulling, and action 0 allows it only when the content
                    // can be pulled down. Any other value falls back to the default handler rule.
                    if (action == 1) {
                        Log.e("分类","分类");
                        return false;
                    } else if (action == 0) {
                        //下拉刷新
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    } else {
                        return super.checkCanDoRefresh(frame, content, header);
                    }
            }
        });
        refreshLayout.setmWebView(mWeb);
        PtrClassicHeader header = new PtrClassicHeader(mContext);

        // The listener ignores header visibility changes.
        header.setUiChangeClick(new PtrClassicHeader.UiChangeClick() {
            @Override
            public void onUiChange(boolean isShow) {
            }
        });
        // The header is registered both as a UI handler, so it receives pull progress, and as the
        // header view, so it is drawn.
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setHeaderView(header);
    }
    /**
     * Holds the start address until onPageFinished replaces it with each finished page URL. The
     * bridge host checks and setCookie use this field, so they act on the last finished page and
     * not on a page that is still loading.
     */
    private String url;
    private void setWebViewData() {
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = mWeb.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // When online, the cache follows normal HTTP rules. When offline, cached copies are served
        // even if stale, and the network is used only when no copy exists.
        boolean isNetwork = Utils.isNetworkConnected(mContext);
        if (isNetwork) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        mWeb.setWebChromeClient(new ChromeClient());
        mWeb.setWebViewClient(new ViewClient());
        // Makes AndroidInterface visible to page scripts as the global AndroidWebView. It is added
        // before loadUrl so the first page can already call it.
        mWeb.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
        // initCookie parses mHost from this value. Changing the start address also changes which
        // host counts as own in isOwnHost.
        url="http://www.printshop.example/wxshop/app/index.html?from=app";
        // Must run after url is set, because it derives mHost from it. Must also run before
        // loadUrl, so restored cookies go out with the first request.
        initCookie();
        mWeb.loadUrl(url);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 清除WebView cookie
     */
    public void clearWebViewCache(){
        // Removes every cookie for every host and leaves the page cache untouched.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    public void toCustomService(){
        // Opens DIYActivity with a fixed customer-service address as its "url" extra.
        Intent intent=new Intent(mContext, DIYActivity.class);
        intent.putExtra("url","http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        Log.e("staticurl","http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the fragment itself is torn down.
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDestroy();
    }
    /**
     * Copies the live cookies for url into the database as one row per name/value pair under that
     * URL's host, replacing that host's earlier rows. For example, "a=1; b=x=y; c" becomes rows
     * (a, 1) and (b, x=y). The value splits at the first '=', and "c" is skipped because it has no
     * '='.
     */
    private void getCookie(String url){
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(url);
        Log.e("", "onPageFinished cookie found:" + !TextUtils.isEmpty(CookieStr));
        CookieSyncManager.getInstance().sync();

        // If the store has no cookie for url, rows saved earlier for the host are kept unchanged.
        if (!TextUtils.isEmpty(CookieStr)) {
            String host = Uri.parse(url).getHost();
            // Deleting the host's rows before inserting keeps repeated calls from piling up
            // duplicate cookie rows.
            CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(host)).buildDelete().executeDeleteWithoutDetachingEntities();
            String[] cookies = CookieStr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String cook = cookies[i].trim();
                int index = cook.indexOf("=");
                if (index < 0) continue;
                WebViewBean webViewBean2 = new WebViewBean();
                webViewBean2.setHostStr(host);
                webViewBean2.setCookieName(cook.substring(0, index));
                webViewBean2.setCookieValue(cook.substring(index + 1));
                CNiaoApplication.getDaoInstant().getWebViewBeanDao().insert(webViewBean2);
                Log.e("cookie", webViewBean2.getCookieName());
            }

        }

    }
    /**
     * Stores the new avatar path on the saved user and then calls the page's getHeadImg with the
     * path placed inside a single-quoted script string.
     */
    public void replaceHeadPicResult(String headPath) {
        User user = CNiaoApplication.getInstance().getUser_2();
        user.setMemberAvatar(headPath);
        CNiaoApplication.getInstance().putOnlyUser(user);
        mWeb.loadUrl("javascript:getHeadImg('" + headPath + "')");
    }
    /**
     * Host of the start address. If that address is malformed, mHost stays null and isOwnHost
     * returns false for every URL.
     */
    private String mHost;
    /**
     * Restores cookies only when the store has none for url. It then sets each saved row for mHost
     * as "name=value", so the rows written by getCookie come back after the store is emptied.
     */
    private void initCookie() {
        URL mUrl = null;
        try {
            mUrl = new URL(url);
            mHost = mUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许接受 cookies
        if (TextUtils.isEmpty(cookieManager.getCookie(url))) {
            List<WebViewBean> webViewBean = CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(mHost)).list();
            if (null != webViewBean && webViewBean.size() > 0) {
                for (int i = 0; i < webViewBean.size(); i++) {
                    WebViewBean webViewBean2 = webViewBean.get(i);
                    String cookieString = webViewBean2.getCookieName() + "=" + webViewBean2.getCookieValue();
                    // Each cookie is set against the bare host rather than the full URL.
                    cookieManager.setCookie(mHost, cookieString);
                    Log.e("cookie", webViewBean2.getCookieName());
                }
                CookieSyncManager.getInstance().sync();
            }
            cookieManager.getCookie(url);
        }
    }




    /**
     * Keeps cookies synced on same-host navigation, drives the loading dialog and refresh header,
     * and cancels loads that hit SSL errors.
     */
    private class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web","shouldOverrideUrlLoading");
            Log.e("web",url);
            // For a same-host URL, the application's cookie string is written into the store
            // before navigation. Other URLs skip the sync and only log a failure.
            if(isOwnHost(url) && syncCookie(url,CNiaoApplication.getInstance().getAllCookie())){
                Log.e("cookie","同步了");
            }else{
                Log.e("cookie","同步失败");
            }
            // Returns the default decision, so the WebView itself still performs the navigation.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle bundle) {
            return super.shouldInterceptRequest(view, request, bundle);
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            super.onPageStarted(view, pageUrl, favicon);
            // getInt returns 0 when arguments exist but lack the "index" key, so index can drop
            // from 1 to 0.
            if(getArguments()!=null){
                index = getArguments().getInt("index");
            }
            Log.e("web","onPageStarted");
            Log.e("web",pageUrl);
            // Repeats the same-host cookie sync at page start, because redirects and script
            // navigations can reach here without passing shouldOverrideUrlLoading.
            if(isOwnHost(pageUrl) && syncCookie(pageUrl,CNiaoApplication.getInstance().getAllCookie())){
                Log.e("cookie","同步了");
            }else{
                Log.e("cookie","同步失败");
            }
            // Each page start shows the loading dialog. onPageFinished and onReceivedHttpError
            // dismiss it.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgress();
            refreshLayout.refreshComplete();
            // Recorded before the host check below, so bridge calls made after this point judge
            // the newly finished page.
            HomeFragment.this.url=url;
            Log.e("onPageFinished","onPageFinished");
            Log.e("onPageFinished",url);
            User user = CNiaoApplication.getInstance().getUser_2();
            // Only when a user is stored and the finished page is on mHost, the page's
            // saveAppLocalstore receives the token, id, user id, password and avatar. Each value
            // is passed through UserCenterFragment.jsString before being placed between single
            // quotes.
            if(user != null && isOwnHost(url)) {
                view.loadUrl("javascript:saveAppLocalstore('" + UserCenterFragment.jsString(user.getToken()) + "','" +UserCenterFragment.jsString(user.getId()) +"','"+UserCenterFragment.jsString(user.getUserID())+"','"+UserCenterFragment.jsString(user.getPassword())+ "','"+UserCenterFragment.jsString(user.getMemberAvatar())+"')");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            // Removes the loading dialog when an HTTP error response arrives, without waiting for
            // onPageFinished.
            dismissProgress();
            Log.e("onHttpError","onReceivedHttpError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling the handler stops loading the resource whose certificate failed.
            handler.cancel();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        private void errorHappen() {
            ToastUtils.showSafeToast(getContext(),"发生错误");
        }
    }

    /**
     * Replaces the page's alert and confirm dialogs with native dialogs and sends its file inputs
     * to a system content chooser.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e("title", title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true means the page waits for result. The dialog cannot be dismissed any other
         * way, so its single button is what confirms the alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String pageUrl, String message, final JsResult result) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setTitle("温馨提示");
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    result.confirm();
                }
            });
            dialog.setMessage(message).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String pageUrl, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, pageUrl, message, defaultValue, result);
        }
        /**
         * OK confirms and Cancel cancels. Dismissing the dialog by back or an outside touch also
         * cancels, so every way out answers the page's confirm().
         */
        @Override
        public boolean onJsConfirm(WebView view, String pageUrl, String message, final JsResult jsResult) {
            new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(message).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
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

        /**
         * One of the openFileChooser overload forms. It stores the single-URI callback and opens
         * the chooser.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s) {
            Log.i("test", "openFileChooser 1");
            uploadFile = valueCallback;

            openFileChooseProcess();
        }

        /**
         * Same as the other overloads, for the form that passes only a callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            Log.i("test", "openFileChooser 2");
            uploadFile = uploadMsgs;
            openFileChooseProcess();
        }

        /**
         * Three-argument form. It stores the single-URI callback and opens the chooser.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
            Log.i("test", "openFileChooser 3");
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        /**
         * Returns true so the WebView waits for uploadFiles to be answered in onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            openFileChooseProcess();
            return true;
        }
    }

    /**
     * Lets the user pick any openable content of any MIME type. Request code 0 is the code
     * onActivityResult accepts.
     */
    private void openFileChooseProcess() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "test"), 0);

    }

    /**
     * Delivers the picked URI to whichever upload callback is pending, then clears it. Cancelling
     * gives a null result, and passing null still releases the page so its file input can be used
     * again. Example: the user backs out, resultCode is not RESULT_OK, result is null, and
     * uploadFiles receives null rather than an empty array.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0) {
            return;
        }
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadFiles = null;
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        }
    }

    private boolean isOwnHost(String u) {
        // Compares hosts ignoring case. It is false for a null URL, a null mHost, or a URL with no
        // host, such as about:blank, because equalsIgnoreCase(null) returns false.
        return u != null && mHost != null && mHost.equalsIgnoreCase(Uri.parse(u).getHost());
    }

    /**
     * 注入cookies
     */
    public boolean syncCookie(String url, String cookies) {
        // Writes the cookie string against url, allows third-party cookies for mWeb, then syncs.
        // It reports whether the store now has any cookie for url, which is also true when cookies
        // were already present before this call.
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWeb, true);
        cookieManager.setCookie(url, cookies);
        cookieSyncMngr.sync();

        String newCookie = cookieManager.getCookie(url);
        Log.e("cookie", "has cookie:" + !TextUtils.isEmpty(newCookie));
        return !TextUtils.isEmpty(newCookie);

    }

    /**
     * 提供给页面 JavaScript 调用的方法（AndroidWebView）
     */
    private class AndroidInterface {
        /**
         * 获得token
         */
        @JavascriptInterface
        public String getToken(){
            // Returns null instead of the token unless the last finished page is on the start
            // host.
            if(!isOwnHost(url)){
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }
        /**
         * 登录
         */
        @JavascriptInterface
        public void goLogin(){
            // Opens login with index 0.
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("index",0);//底部导航跳转
            getContext().startActivity(intent);
        }
        /**
         * 获取当前用户（JSON）
         */
        @JavascriptInterface
        public String getUser(){
            User user=CNiaoApplication.getInstance().getUser_2();
            // Serializes the stored user to JSON with Gson. Returns null when no user is stored or
            // when the last finished page is off-host.
            return user!=null&&isOwnHost(url)?new Gson().toJson(user,User.class):null;
        }

       /**
        * 进入新页面
        * @param url
        */
       @JavascriptInterface
       public void goNext(String url){
           // The parameter shadows the field, so the outer url is named explicitly. The check
           // applies to the calling page, not to the target, which is passed on as given along
           // with the current index.
           if(!isOwnHost(HomeFragment.this.url)) return;
           Intent intent=new Intent(mContext,ContentActivity.class);
           intent.putExtra("url",url);
           intent.putExtra("index",index);
           Log.e("url:",url);
           mContext.startActivity(intent);
       }
       /**
        * 切换到分类
        */
       @JavascriptInterface
       public void goCategory(){
            ((MainActivity)mContext).changeByIndex(1);
       }
        /**
         * 静态页面
         */
        @JavascriptInterface
        public void goStatic(String url){
            // Same host check as goNext. The target address is passed to DIYActivity unchanged.
            if(!isOwnHost(HomeFragment.this.url)) return;
            Intent intent=new Intent(mContext, DIYActivity.class);
            intent.putExtra("url",url);
            Log.e("staticurl",url);
            mContext.startActivity(intent);
        }
        /**
         * 替换头像
         */
        @JavascriptInterface
        public void replaceHeadImg(){
            // Opens ImageSelectListActivity with the extras needPic=1 and type=2.
            Intent intent=new Intent(mContext, ImageSelectListActivity.class);
            intent.putExtra("needPic",1);
            intent.putExtra("type",2);
            ((MainActivity)mContext).startActivity(intent);
        }
        /**
         * 注销
         */
        @JavascriptInterface
        public boolean goLogout(){
            // When the last finished page is off-host, it returns false and leaves the user in
            // place. Otherwise it clears the stored user and posts MessageEvent(4).
            if(!isOwnHost(url)) return false;
            CNiaoApplication.getInstance().clearUser();
            EventBus.getDefault().post(new MessageEvent(4));
            return true;
        }

        /**
         * 进入设计
         * @param tmpid
         */
        @JavascriptInterface
        public void goDiy(String tmpid){
            // Passes the page's tmpid to ImageAddAndShowActivity as given.
            Intent intent=new Intent(getContext(), ImageAddAndShowActivity.class);
            intent.putExtra("tmpid",tmpid);
            getContext().startActivity(intent);
        }
        /**
         * 首页
         */
        @JavascriptInterface
        public void goHome(){
            // Posts MessageEvent(0) on the default EventBus. goShopCart posts 3 and goLogout posts
            // 4.
            EventBus.getDefault().post(new MessageEvent(0));
        }
        /**
         * 上传文件列表
         */
        @JavascriptInterface
        public String getFileList(){
            // Builds a fresh empty list, so the page always receives "[]".
            List<MediaBean> mediaBeans = new ArrayList<>();
            return new Gson().toJson(mediaBeans,new TypeToken<ArrayList<MediaBean>>(){}.getType());
        }
        /**
         * 跳转地址选择
         */
        @JavascriptInterface
        public void goAddress(){
            Intent intent=new Intent(getContext(), AddressListActivity.class);
            getContext().startActivity(intent);
        }
        /**
         * 跳转打印商品选择
         */
        @JavascriptInterface
        public void goPrint(){
            Intent intent=new Intent(mContext, PrintGoodsSelectDetailActivity.class);
            mContext.startActivity(intent);
        }
        @JavascriptInterface
        public void setCookie(){
            // Takes no argument and uses the outer url, so it saves cookies for the last finished
            // page into the database.
            getCookie(url);
        }

        /**
         * 跳转优惠券
         */
        @JavascriptInterface
        public void goCoupon(){
            Intent intent=new Intent(getContext(), CouponsActivity.class);
            // Passes index 4 for the bottom-navigation jump.
            intent.putExtra("index",4);//底部导航跳转
            getContext().startActivity(intent);
        }
        @JavascriptInterface
        public void goShopCart(){
            // Posts MessageEvent(3) on the default EventBus.
            EventBus.getDefault().post(new MessageEvent(3));
        }
        /**
         * 安全设置
         */
        @JavascriptInterface
        public void goSafe(){
            // Opens SystemSettingActivity with no extras.
            Intent intent=new Intent(mContext, SystemSettingActivity.class);
            mContext.startActivity(intent);
        }

    }
    /**
     * 打开loading框
     */
    private void showProgress() {
        ((MainActivity)mContext).showLoading("正在加载...");
    }

    /**
     * 关闭loading框
     */
    private void dismissProgress() {
        ((MainActivity)mContext).dismissLoading();
    }

    @Override
    public void initImmersionBar() {
        // Colors the status bar with colorPrimary, uses dark status icons, and fits the layout to
        // system windows. Keyboard adjustment is left off.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(false).init();
    }

    @Override
    protected int getContentResourseId() {
        // The layout must contain the home_content WebView and the refresh layout that the two
        // @BindView fields expect.
        return R.layout.fragment_home;
    }
    /**
     * Declares a callback through which an implementer receives a HomeFragment as the selected
     * fragment.
     */
    public interface BackHandledInterface {
        public abstract void setSelectedFragment(HomeFragment selectedFragment);
    }
}
