/*
 * Shows a category web page in a WebView inside a pull-to-refresh layout, with a toolbar above it
 * for search, QR scanning and customer service. When the activity is created, setWebViewData
 * configures the web view, registers ViewClient, ChromeClient and the AndroidInterface bridge, and
 * sets url. It then calls initCookie, which derives mHost and restores cookies stored in greenDAO,
 * and only after that loads the page. ViewClient pushes the application's cookies into the web
 * view for pages on mHost, records each finished page in url, and hands the logged-in user to the
 * page's script. The bridge methods check url against mHost before giving out session data.
 * File-chooser requests park their callback in uploadFile or uploadFiles, and onActivityResult
 * answers it.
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
import com.ixvetro.app.activity.SearchResultActivity;
import com.ixvetro.app.activity.SystemSettingActivity;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.WebViewBean;
import com.ixvetro.app.entity.MediaBean;
import com.ixvetro.app.greendao.WebViewBeanDao;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;
import com.ixvetro.app.widget.CMainToolBar;
import com.ixvetro.app.widget.FixScrollerPtrFrameLayout;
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
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CategoryFragment extends BaseFragment {

    /**
     * Host of the start page, set by initCookie. It stays null until then, or if the URL cannot be
     * parsed, and while it is null isOwnHost returns false for every url.
     */
    private String mHost;

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_category;
    }

    @BindView(R.id.maintoolbar)
    CMainToolBar mToolBar;
    @BindView(R.id.home_content)
    WebView mWeb;
    @BindView(R.id.refresh)
    FixScrollerPtrFrameLayout refreshLayout;


    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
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
        // Releases the web view before the fragment leaves its activity; the null check covers a
        // view that was never bound.
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts as the category page set in setWebViewData, then onPageFinished replaces it with each
     * finished page's url. The bridge's host checks and setCookie read it, so they judge the page
     * that last finished loading, not one still loading.
     */
    private String url;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The web view is configured and first loaded here, so this runs each time the fragment's
        // activity is created.
        super.onActivityCreated(savedInstanceState);
        setWebViewData();
    }

    private void initView() {
        initToolBar();
    }

    /**
     * Wires every toolbar action and the pull-to-refresh. It uses mContext, so it must run after
     * the fragment has its context.
     */
    private void initToolBar() {
        mToolBar.setGrayBack();
        mToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchResultActivity.class);
                mContext.startActivity(intent);
            }
        });
        mToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).requestManifest(new MainActivity.RequestBack() {
                    @Override
                    public void onBack(boolean success) {
                        if (success) {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            ZxingConfig config = new ZxingConfig();
                            config.setShowbottomLayout(false);
                            intent.putExtra("zxingConfig", config);
                            ((MainActivity) mContext).startActivityForResult(intent, 3);
                        } else {
                            ToastUtils.showSafeToast(mContext, "授权失败");
                        }
                    }
                });

            }
        });
        mToolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCustomService();
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete is called in onPageFinished, so the refresh header stays visible
                // until the reloaded page finishes.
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
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Online, the normal cache rules apply. Offline, cached copies are used even when stale,
        // so pages seen before can still show.
        if (Utils.isNetworkConnected(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWeb.setWebChromeClient(new ChromeClient());
        mWeb.setWebViewClient(new ViewClient());
        // Exposes AndroidInterface to page script under the name AndroidWebView; only methods
        // marked @JavascriptInterface are callable.
        mWeb.addJavascriptInterface(new AndroidInterface(), "AndroidWebView");
        url = "http://www.shop.example/wxshop/app/category.html?from=app";//页面的url
        // Must come after url is set, because initCookie takes mHost from it, and before loadUrl,
        // so the first request already carries any restored cookies.
        initCookie();

        mWeb.loadUrl(url);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface BackHandledInterface {
        void setSelectedFragment(CategoryFragment selectedFragment);
    }


    /**
     * Keeps the application's cookies in the web view for pages on mHost, drives the loading
     * overlay and refresh state, and records the current page in url.
     */
    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("web", "shouldOverrideUrlLoading");
            Log.e("web", url);
            // The && short-circuits, so syncCookie runs only for urls on mHost and other hosts
            // never get the application's cookies. The outcome is only logged; the navigation goes
            // ahead either way.
            if (isOwnHost(url) && syncCookie(url, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
            // Hides the toolbar on any link navigation; nothing in this class shows it again.
            mToolBar.setVisibility(View.GONE);
            // Returning super's result leaves the load to the web view itself.
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest, android.os.Bundle bundle) {
            return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            Log.e("web", "onPageStarted");
            Log.e("web", s);
            // Shows the loading overlay on MainActivity; dismissProgress in onPageFinished or
            // onReceivedHttpError hides it.
            showProgress();
            // Repeats the cookie sync at page start, which also covers loads started by loadUrl or
            // reload.
            if (isOwnHost(s) && syncCookie(s, CNiaoApplication.getInstance().getAllCookie())) {
                Log.e("cookie", "同步了");
            } else {
                Log.e("cookie", "同步失败");
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            dismissProgress();
            refreshLayout.refreshComplete();
            // The bridge's host checks read this field, so they now judge the page that just
            // finished.
            url = s;
            // Only pages on mHost with a logged-in user get the call. Token, id, userID, password
            // and avatar each go through UserCenterFragment.jsString, because they are placed
            // inside single-quoted script literals.
            if (isOwnHost(s) && CNiaoApplication.getInstance().getUser_2() != null) {
                User user_2 = CNiaoApplication.getInstance().getUser_2();
                mWeb.loadUrl("javascript:saveAppLocalstore('" + UserCenterFragment.jsString(user_2.getToken()) + "','" + UserCenterFragment.jsString(user_2.getId()) + "','" + UserCenterFragment.jsString(user_2.getUserID()) + "','" + UserCenterFragment.jsString(user_2.getPassword()) + "','" + UserCenterFragment.jsString(user_2.getMemberAvatar()) + "')");
            }
            Log.e("onPageFinished", "onPageFinished");
            Log.e("onPageFinished", s);
            super.onPageFinished(webView, s);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Hides the loading overlay when a resource returns an HTTP error.
            dismissProgress();
            Log.e("onHttpError", "onReceivedHttpError");
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancels the request on every certificate error, so such pages do not load.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }


        private void errorHappen() {
            ToastUtils.showSafeToast(getContext(), "发生错误");
        }
    }

    /**
     * Replaces script dialogs with native ones and routes file-upload requests to the system
     * picker.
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

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            // Shows the message in a native dialog but confirms at once, so the script goes on
            // without waiting for the user. Returning true stops the web view from showing its own
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("温馨提示");
            builder.setMessage(s1).show();
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
            // The script waits until the user chooses. Confirm maps to confirm, while the cancel
            // button or cancelling the dialog maps to cancel, so each way out of the dialog
            // answers the JsResult.
            new AlertDialog.Builder(getContext(), com.cjj.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message)
                    .setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            jsResult.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
         * The openFileChooser overloads deliver a single-Uri callback and store it in uploadFile;
         * onShowFileChooser stores a multi-Uri callback in uploadFiles. All of them open the same
         * picker.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            Log.i("test", "openFileChooser 1");
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {

            Log.i("test", "openFileChooser 2");
            uploadFile = valueCallback;
            openFileChooseProcess();

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

            Log.i("test", "openFileChooser 3");
            uploadFile = valueCallback;
            openFileChooseProcess();
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            openFileChooseProcess();

            // Returning true takes ownership of filePathCallback, which onActivityResult must then
            // answer.
            return true;
        }
    }

    /**
     * Both overlay helpers cast mContext, so the fragment must be hosted by MainActivity.
     */
    private void showProgress() {
        ((MainActivity) mContext).showLoading("正在加载...");
    }

    private void dismissProgress() {
        ((MainActivity) mContext).dismissLoading();
    }

    /**
     * Callbacks waiting on the picker result. onActivityResult answers each one once and clears
     * it.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    private void openFileChooseProcess() {
        // Any MIME type, openable content only, several items allowed. Request code 0 is the only
        // code onActivityResult handles.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
//这里是一个可设定是否多个资源photo选择的方式，ALLOW_MULTIPLE 默认为false
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }

    /**
     * Turns the picker result into Uris for whichever callback is waiting. Picking three files
     * fills ClipData, giving an array of 3. A single pick may come only through getData, giving an
     * array of 1. A cancel gives null. uploadFiles receives the array or null, and uploadFile
     * receives its first element or null, so the web view gets an answer even on cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // ClipData is checked first because a multiple selection arrives there.
            if (data.getClipData() != null) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(results);
            // Cleared after answering so a later result cannot reach the same callback again.
            uploadFiles = null;
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(results == null || results.length == 0 ? null : results[0]);
            uploadFile = null;
        }
    }

    /**
     * Methods the page script calls through window.AndroidWebView. getToken, getUser, goNext,
     * goStatic and goLogout first require the last finished page to be on mHost. The other methods
     * open screens, post events or save cookies without that check.
     */
    private class AndroidInterface {

        @JavascriptInterface
        public String getToken() {
            if (!isOwnHost(url)) {
                return null;
            }
            return CNiaoApplication.getInstance().getToken();
        }

        @JavascriptInterface
        public void goLogin() {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("index", 1);
            getContext().startActivity(intent);
        }

        @JavascriptInterface
        public String getUser() {
            if (!isOwnHost(url)) {
                return null;
            }
            User user = CNiaoApplication.getInstance().getUser_2();
            if (user != null) {
                Gson gson = new Gson();
                // Serializes the logged-in user to JSON. The result is null when there is no user
                // or the page is on another host.
                return gson.toJson(user, User.class);
            }
            return null;
        }

        @JavascriptInterface
        public void goNext(String url) {
            // Uses the outer field explicitly because the parameter url shadows it. The page's own
            // url is checked, not the target passed in.
            if (!isOwnHost(CategoryFragment.this.url)) return;
            Intent intent = new Intent(mContext, ContentActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("index", 1);
            Log.e("url:", url);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void goStatic(String url) {
            if (!isOwnHost(CategoryFragment.this.url)) return;
            Intent intent = new Intent(mContext, DIYActivity.class);
            intent.putExtra("url", url);
            Log.e("staticurl", url);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void replaceHeadImg() {
            Intent intent = new Intent(mContext, ImageSelectListActivity.class);
            intent.putExtra("needPic", 1);
            intent.putExtra("type", 2);
            ((MainActivity) mContext).startActivity(intent);
        }

        @JavascriptInterface
        public boolean goLogout() {
            if (!isOwnHost(url)) return false;
            CNiaoApplication.getInstance().clearUser();
            // Posts MessageEvent code 4 to EventBus subscribers after the stored user is cleared.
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
            // Posts MessageEvent code 0; subscribers decide what it does.
            EventBus.getDefault().post(new MessageEvent(0));
        }

        @JavascriptInterface
        public String getFileList() {
            // The list is never filled, so this always returns the empty JSON array "[]".
            List<MediaBean> data = new ArrayList<>();
            Gson gson = new Gson();
            String json = gson.toJson(data, new TypeToken<ArrayList<MediaBean>>() {
            }.getType());
            return json;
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
            // Saves the web view's cookies for the current page into the database through
            // getCookie.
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
            // Posts MessageEvent code 3 to EventBus subscribers.
            EventBus.getDefault().post(new MessageEvent(3));
        }

        @JavascriptInterface
        public void goSafe() {
            Intent intent = new Intent(mContext, SystemSettingActivity.class);
            mContext.startActivity(intent);
        }
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Opens a fixed customer-service chat page in DIYActivity; the right toolbar button calls it.
     */
    public void toCustomService() {
        Intent intent = new Intent(mContext, DIYActivity.class);
        intent.putExtra("url","http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        Log.e("staticurl", "http://q.url.cn/aba6kP?_type=wpa&qidian=true");
        mContext.startActivity(intent);
    }


    /**
     * Exact host equality: a page on mHost itself passes, while a subdomain of mHost or a null url
     * fails.
     */
    private boolean isOwnHost(String u) {
        return mHost != null && u != null && mHost.equals(Uri.parse(u).getHost());
    }

    /**
     * Writes the given cookie string for url, flushes it, and returns whether the manager now
     * holds any cookie for url. It returns true when cookies were already present, so it reports
     * presence rather than the success of this write.
     */
    public boolean syncCookie(String url, String cookies) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWeb, true);
        String oldCookie = cookies;
        cookieManager.setCookie(url, oldCookie);
        cookieSyncManager.sync();
        String newCookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(newCookie)) {
            return false;
        }
        return true;
    }


    /**
     * Removes every cookie from the shared cookie manager, which serves all web views using it,
     * not just this page.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    @Override
    public void onDestroy() {
        // Releases the web view when the fragment is destroyed.
        mWeb.destroy();
        super.onDestroy();
    }

    // Stores each "name=value" pair of the page's cookies for the current host.
    private void getCookie(String u) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(u);
        CookieSyncManager.getInstance().sync();
        // With no cookies for u, nothing is deleted, so the stored rows stay.
        if (!TextUtils.isEmpty(cookie)) {
            String host = Uri.parse(u).getHost();
            WebViewBeanDao dao = CNiaoApplication.getDaoInstant().getWebViewBeanDao();
            // Deletes every stored row for the host first, so the table holds just the latest
            // cookie string, with no duplicates.
            dao.queryBuilder().where(WebViewBeanDao.Properties.HostStr.eq(host)).buildDelete().executeDeleteWithoutDetachingEntities();
            String[] split = cookie.split(";");
            for (int i = 0; i < split.length; i++) {
                // For "a=1; b=2=3; flag", this stores (a, 1) and (b, 2=3). It splits at the first
                // '=' only and skips "flag", which has none.
                String s = split[i].trim();
                int x = s.indexOf("=");
                if (x < 0) continue;
                WebViewBean webViewBean = new WebViewBean();
                webViewBean.setHostStr(host);
                webViewBean.setCookieName(s.substring(0, x));
                webViewBean.setCookieValue(s.substring(x + 1));
                CNiaoApplication.getDaoInstant().getWebViewBeanDao().insert(webViewBean);
                Log.e("cookie", webViewBean.getCookieName());
            }
        }
    }

    /**
     * Expects a logged-in user, since getUser_2 is dereferenced. It updates the avatar, stores the
     * user, and passes the new avatar to the page's getHeadImg.
     */
    public void replaceHeadPicResult(String memberAvatar) {
        User user = CNiaoApplication.getInstance().getUser_2();
        user.setMemberAvatar(memberAvatar);
        CNiaoApplication.getInstance().putOnlyUser(user);
        mWeb.loadUrl("javascript:getHeadImg('" + memberAvatar + "')");
    }

    // Restores the stored cookies of the host when the cookie manager has none for the url.
    private void initCookie() {
        try {
            // If url is malformed, mHost stays null and every isOwnHost check fails.
            mHost = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        CookieManager coolieManager = CookieManager.getInstance();
        coolieManager.setAcceptCookie(true);
        String cookie = coolieManager.getCookie(url);
        // Stored cookies are restored only when the manager has none for url, so live cookies are
        // not overwritten by older stored ones.
        if (TextUtils.isEmpty(cookie)) {
            QueryBuilder<WebViewBean> builder = CNiaoApplication.getDaoInstant().getWebViewBeanDao().queryBuilder();
            WhereCondition condition = WebViewBeanDao.Properties.HostStr.eq(mHost);
            List<WebViewBean> list = builder.where(condition).list();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    WebViewBean webViewBean = list.get(i);
                    String cookieStr = webViewBean.getCookieName() + "=" + webViewBean.getCookieValue();
                    // Each stored pair is set under the bare host string, one cookie per call.
                    coolieManager.setCookie(mHost, cookieStr);
                    Log.e("cookie", webViewBean.getCookieName());
                }
                // A single sync after all pairs have been set.
                CookieSyncManager.getInstance().sync();
            }
            coolieManager.getCookie(url);
        }
    }

}
