/*
 * Shows a remote user-center page in a WebView and bridges it to native screens and to the app's
 * stored user and cookies. After the activity is created, setWebViewData configures the WebView,
 * installs the page and chrome clients, exposes AndroidInterface to page script as AndroidWebView,
 * records the page host through initCookie, and loads the start URL. ViewClient pushes the app's
 * cookies on each navigation within that host and shows or hides a loading overlay on the host
 * MainActivity. After each load it stores the finished URL and hands the user's data to page
 * script. Bridge methods that return data or log out first check that stored URL with isAppHost.
 * Cookies make a round trip: getCookie copies WebView cookies into the greenDAO store per host,
 * and initCookie restores them when the WebView has none.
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
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class UserCenterFragment extends BaseFragment {
    /**
     * Host part of the start URL, set by initCookie. Until then it is null, and isAppHost returns
     * false for every URL.
     */
    private String mHost;

    @BindView(R.id.refresh)
    FixScrollerPtrFrameLayout refreshLayout;
    /**
     * Either the start URL set just before a load or the last URL passed to onPageFinished. The
     * bridge checks its host, not the host of the caller's own arguments.
     */
    private String url;

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }


    @BindView(R.id.home_content)
    WebView mWeb;

    @Override
    protected void init() {
        initView();
    }

    /**
     * Multiplies dp by the display density and rounds half up by adding 0.5 before the int cast
     * truncates. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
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

    @Override
    public void onDetach() {
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The WebView is configured and first loaded here. The refresh handler installed by init
        // only calls reload, so it depends on this load having been started.
        setWebViewData();
    }


    private void initView() {

        initToolBar();
    }


    private void initToolBar() {
        // Pulling down reloads the current page. The pull indicator is ended in onPageFinished
        // rather than here, so it stays visible until a load completes.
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
        refreshLayout.setmWebView(mWeb);
    }


    private void setWebViewData() {
        mWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The cache mode is chosen once, at setup. When online, normal HTTP caching applies; when
        // offline, any cached copy is preferred over the network even if it is stale. Later
        // connectivity changes do not alter this choice.
        if (Utils.isNetworkConnected(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存模式
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
        }
        webSettings.setJavaScriptEnabled(true);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        mWeb.setWebChromeClient(new ChromeClient());

        mWeb.setWebViewClient(new ViewClient());
        // Page script can call every @JavascriptInterface method of AndroidInterface as
        // window.AndroidWebView, on whatever page is loaded. For that reason, the methods that
        // return data or log out check the current page host first.
        mWeb.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
        url = "http://www.shop.example/wxshop/app/user_center.html?from=app";
        // initCookie must run before loadUrl. It sets mHost, which onPageStarted needs to sync
        // cookies for this first load, and it restores saved cookies so the first request carries
        // them.
        initCookie();

        mWeb.loadUrl(url);


    }

    /**
     * 转义后可放入单引号包围的 JS 字符串
     */
    static String jsString(Object value) {
        // Backslashes are escaped first, so the backslashes later added before quotes and line
        // breaks are not doubled again; for example, a'b\c becomes a\'b\\c. A null value becomes
        // the text null through String.valueOf. The result is valid only inside a single-quoted JS
        // literal.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private boolean isAppHost(String url) {
        try {
            // Compares hosts only, ignoring case, scheme, port and path. It returns false when
            // mHost is unset or when java.net.URL rejects the string, for example one with an
            // unrecognized protocol.
            return mHost != null && mHost.equalsIgnoreCase(new URL(url).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }


    public void reloadUrl() {
        // Resetting url before loading makes the bridge checks refer to the start page until
        // onPageFinished records the next URL.
        url = "http://www.shop.example/wxshop/app/user_center.html?from=app";
        mWeb.loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the start page is loaded afresh, and any
        // page the user had navigated to is discarded.
        if (!hidden) {
            reloadUrl();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void clearWebViewCache() {
        // Removes every cookie in the WebView store, not only this host's. Copies saved by
        // getCookie in the DAO are untouched, so initCookie can restore them on the next setup.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_user_center;
    }


    /**
     * initImmersionBar
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .init();
    }


    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web", "shouldOverrideUrlLoading");
            Log.e("web", url);

            if (isAppHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("web", "shouldOverrideUrlLoading");

            request.getUrl();
            return super.shouldOverrideUrlLoading(view, request);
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
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extraData) {
            return super.shouldInterceptRequest(view, request, extraData);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Repeating the sync at page start also covers loads that never pass through the
            // string overload, such as the initial loadUrl and pull-to-refresh reloads.
            if (isAppHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }

            Log.e("web", "onPageStarted");
            Log.e("web", url);

            // showProgress casts mContext to MainActivity, so this fragment must be hosted by
            // MainActivity or a ClassCastException is thrown here.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Pairs with showProgress in onPageStarted and with the pull started in
            // onRefreshBegin, so both the overlay and the refresh indicator end on every finished
            // load.
            dismissProgress();
            refreshLayout.refreshComplete();

            // Records the finished URL in the outer field. Once the user navigates off the app
            // host, the bridge methods stop returning the token and user data.
            UserCenterFragment.this.url = url;
            Log.e("onPageFinished", "onPageFinished");
            Log.e("onPageFinished", url);

            User user = CNiaoApplication.getInstance().getUser_2();
            // Passes the logged-in user's token, ids, password and avatar to the page's
            // saveAppLocalstore function. Each value is escaped by jsString so quotes or
            // backslashes cannot end the literal early. This step is skipped when there is no user
            // or the page is off the app host.
            if (user != null && isAppHost(url)) {
                mWeb.loadUrl("javascript:saveAppLocalstore('"
                        + jsString(user.getToken()) + "','"
                        + jsString(user.getId()) + "','"
                        + jsString(user.getUserID()) + "','"
                        + jsString(user.getPassword()) + "','"
                        + jsString(user.getMemberAvatar()) + "')");
            }


            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This callback can also fire for a failed subresource, not only the main page, and it
            // hides the loading overlay in either case.
            dismissProgress();
            Log.e("onHttpError", "onReceivedHttpError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Calling cancel stops the load of any page whose certificate the WebView reports as
            // invalid.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 提示发生错误
         */
        private void errorHappen() {
            ToastUtils.showSafeToast(getContext(), "发生错误");
        }

    }

    public interface BackHandledInterface {
        void setSelectedFragment(CategoryFragment categoryFragment);
    }

    public void toCustomService() {

        // Opens DIYActivity with a fixed address in the url extra; this also serves the bridge's
        // goCustomerService.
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

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the browser alert with a dialog that cannot be cancelled, so only OK
            // settles the JsResult that page script is waiting on. Returning true tells the
            // WebView the app is showing the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                    com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("温馨提示");
            builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setCancelable(false).show();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
            // OK confirms, while Cancel and back-press dismissal both cancel. Every way of closing
            // the dialog therefore settles jsResult, and returning true claims the dialog.
            new AlertDialog.Builder(getContext(),
                    com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message).setTitle("提示").setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            jsResult.confirm();

                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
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

    private class AndroidInterface {

        @JavascriptInterface
        public String getToken() {
            // Returns null to script when the current page is off the app host; this url is the
            // outer field.
            if (!isAppHost(url)) {
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }


        @JavascriptInterface
        public void goLogin() {

            //跳转到登录
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("index", 4);
            getContext().startActivity(intent);
        }


        @JavascriptInterface
        public String getUser() {
            User user = CNiaoApplication.getInstance().getUser_2();
            if (user != null && isAppHost(url)) {
                // Gson serializes every field of the User bean, so script receives all of them as
                // one JSON object.
                return new Gson().toJson(user, User.class);
            }
            return null;
        }


        @JavascriptInterface
        public void goCustomerService() {
            toCustomService();
        }

        @JavascriptInterface
        public void goNext(String url) {
            // The outer field is named explicitly because the parameter url shadows it. The gate
            // checks the current page, and the argument is forwarded unchanged as the url extra.
            if (!isAppHost(UserCenterFragment.this.url)) return;

            Intent intent = new Intent(mContext, ContentActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("index", 4);
            Log.e("url:", url);
            mContext.startActivity(intent);

        }

        @JavascriptInterface
        public void goStatic(String url) {
            if (!isAppHost(UserCenterFragment.this.url)) return;

            Intent intent = new Intent(mContext, DIYActivity.class);
            intent.putExtra("url", url);
            Log.e("staticurl", url);
            mContext.startActivity(intent);
        }


        @JavascriptInterface
        public void replaceHeadImg() {
            // Starts the image picker with needPic 1 and type 2, through a cast that requires the
            // host to be MainActivity.
            Intent intent = new Intent(mContext, ImageSelectListActivity.class);
            intent.putExtra("needPic", 1);
            intent.putExtra("type", 2);
            ((MainActivity) mContext).startActivity(intent);

        }


        @JavascriptInterface
        public boolean goLogout() {
            // Returns false without acting when the page is off the app host. Otherwise it clears
            // the stored user and posts MessageEvent(4) on the default EventBus for any
            // subscriber, then returns true.
            if (!isAppHost(url)) return false;
            //退出登录
            CNiaoApplication.getInstance().clearUser();
            EventBus.getDefault().post(new MessageEvent(4));
            return true;
        }


        @JavascriptInterface
        public void goDiy(String tmpId) {

            Intent intent = new Intent(getContext(), ImageAddAndShowActivity.class);
            intent.putExtra("tmpid", tmpId);

            getContext().startActivity(intent);

        }


        @JavascriptInterface
        public void goHome() {
            // Posts MessageEvent(0) with no host check, as the other navigation calls below also
            // do.
            EventBus.getDefault().post(new MessageEvent(0));

        }


        @JavascriptInterface
        public String getFileList() {
            // The list is always empty, so script always receives [].
            List<MediaBean> list = new ArrayList<>();
            return new Gson().toJson(list, new TypeToken<ArrayList<MediaBean>>() {
            }.getType());

        }


        @JavascriptInterface
        public void goAddress() {
            Intent intent = new Intent(getContext(), AddressListActivity.class);
            getContext().startActivity(intent);


        }


        @JavascriptInterface
        public void goPrint() {
            Intent intent = new Intent(mContext, PrintGoodsSelectDetailActivity.class);
            mContext.startActivity(intent);
        }


        @JavascriptInterface
        public void setCookie() {
            // Copies the current page's WebView cookies into the DAO, with the outer url as the
            // lookup key.
            getCookie(url);
        }


        @JavascriptInterface
        public void goCoupon() {
            Intent intent = new Intent(getContext(), CouponsActivity.class);
            intent.putExtra("index", 4);
            getContext().startActivity(intent);
        }


        @JavascriptInterface
        public void goShopCart() {
            EventBus.getDefault().post(new MessageEvent(3));

        }

        @JavascriptInterface
        public void goSafe() {
            Intent intent = new Intent(mContext, SystemSettingActivity.class);
            mContext.startActivity(intent);
        }
    }


    private void getCookie(String url) {
        CookieSyncManager.createInstance(mContext);
        // An empty or null cookie string skips everything, so older saved rows for the host are
        // kept. Otherwise, existing rows for the host are deleted first, so the store mirrors the
        // current set rather than accumulating duplicates.
        String cookieStr = CookieManager.getInstance().getCookie(url);
        CookieSyncManager.getInstance().sync();
        if (!TextUtils.isEmpty(cookieStr)) {
            String host = Uri.parse(url).getHost();
            CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(host)).buildDelete().executeDeleteWithoutDetachingEntities();
            String[] cookies = cookieStr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                // Each piece is split at the first equals sign after trimming. For example, "a=1;
                // b=x=y" yields a → 1 and b → x=y, and pieces without an equals sign are skipped.
                String originCookie = cookies[i].trim();
                int loc = originCookie.indexOf("=");
                if (loc < 0) {
                    continue;
                }
                WebViewBean bean = new WebViewBean();
                bean.setHostStr(host);
                bean.setCookieName(originCookie.substring(0, loc));
                bean.setCookieValue(originCookie.substring(loc + 1));
                CNiaoApplication.getDaoInstant().getWebViewBeanDao().insert(bean);
                Log.e("cookie", bean.getCookieName());
            }
        }
    }

    /**
     * 替换头像后返回
     *
     * @param memberAvatar
     */
    public void replaceHeadPicResult(String memberAvatar) {
        User user = CNiaoApplication.getInstance().getUser_2();
        // getUser_2 must return a user here, because its result is used without a check. The new
        // avatar is saved through putOnlyUser and then passed, escaped, to the page's getHeadImg.
        user.setMemberAvatar(memberAvatar);
        CNiaoApplication.getInstance().putOnlyUser(user);
        mWeb.loadUrl("javascript:getHeadImg('" + jsString(memberAvatar) + "')");
    }


    //同步cookie
    private void initCookie() {
        try {
            // If the URL cannot be parsed, mHost keeps its previous value, which is null on the
            // first call, so isAppHost stays false.
            mHost = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);

        String Hascookie = mCookieManager.getCookie(url);
        // Saved cookies are restored only when the WebView has none for the URL, so live cookies
        // are never overwritten. Each saved row is set as name=value, with mHost given as the URL
        // argument.
        if (TextUtils.isEmpty(Hascookie)) {//要同步的cookie为空，传入cookie项
            QueryBuilder<WebViewBean> builder = CNiaoApplication.getDaoInstant().getWebViewBeanDao()
                    .queryBuilder();
            WhereCondition condition = WebViewBeanDao.Properties.HostStr.eq(mHost);
            List<WebViewBean> list = builder.where(condition).list();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    WebViewBean bean = list.get(i);
                    String cookie = bean.getCookieName() + "=" + bean.getCookieValue();
                    mCookieManager.setCookie(mHost, cookie);
                    Log.e("cookie", bean.getCookieName());
                }
                CookieSyncManager.getInstance().sync();
            }

            mCookieManager.getCookie(url);
        }
    }

    private void showProgress() {
        ((MainActivity) mContext).showLoading("正在加载...");

    }

    private void dismissProgress() {
        ((MainActivity) mContext).dismissLoading();
    }

    public boolean syncCookie(String url, String cookie) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();

        // Third-party cookies are enabled for mWeb, the string is set for the URL and flushed, and
        // the method returns whether any cookie now exists for that URL. This is also true when
        // cookies were already present, so true does not prove this string was stored.
        cookieManager.setAcceptThirdPartyCookies(mWeb, true);

        cookieManager.setCookie(url, cookie);
        cookieSyncManager.sync();

        String newCookie = cookieManager.getCookie(url);
        return TextUtils.isEmpty(newCookie) ? false : true;
    }
}
