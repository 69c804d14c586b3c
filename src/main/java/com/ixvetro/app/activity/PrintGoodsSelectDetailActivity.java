/*
 * Shows a printed-photo product: a WebView with a bundled HTML page, a bottom bar with the price,
 * and a slide-up panel where the buyer picks size, material and wrap options. Each onResume
 * fetches the default product detail, which enables the bar, fills the panel and sets
 * currentPicDetail. Each option click then requests the detail for the changed option plus the
 * other two ids held in currentPicDetail, and redraws the panel from the reply. The submit button
 * fetches a token and opens ContentActivity with a print URL for a logged-in user, or shows a
 * login popup otherwise. An EventBus message of type 3 closes the screen.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.R;
import com.ixvetro.app.adapter.MyParmsView;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.ThirdToken;
import com.ixvetro.app.entity.Parm;
import com.ixvetro.app.entity.PrintPicDetail;
import com.ixvetro.app.utils.StringUtils;
import com.ixvetro.app.utils.ToastUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the item listener of every MyParmsView built in setPicDataLayout, so all option
 * taps arrive in onItemClick with the view's type string.
 */
public class PrintGoodsSelectDetailActivity extends BaseActivity implements MyParmsView.ItemClickListener {

    /**
     * Parent of the WebView created in initDefaultView; onDestroy detaches the WebView from this
     * parent before destroying it.
     */
    private LinearLayout container;

    //webView
    private WebView goodsDetail;

    //goDetail layout
    private RelativeLayout goDetail;

    //选中图片选择界面
    private RelativeLayout picSelectLayout;
    /**
     * Root of the inflated option panel, added into picSelectLayout by initPicView.
     */
    private FrameLayout picLayout;
    private ImageView closePic;

    private TextView goGoodsDetail;
    private TextView goodsPrice;
    /**
     * Shows the fraction part of the price, split off by setGoodsPrice next to the integer part in
     * goodsPrice.
     */
    private TextView dGoodsPrice;

    //图片商品信息
    private TextView picGoodsPrice;
    private TextView selectContent;
    private TextView picSubmit;

    /**
     * Containers that setPicDataLayout empties and refills on every redraw: sizes here, then the
     * tex and wrap options in the next two.
     */
    private LinearLayout sizeParm;
    private LinearLayout categoryParm;
    private LinearLayout parm03;

    /**
     * Kept so loginSelected can skip building a second prompt while one is already showing.
     */
    private PopupWindow popupWindow;

    private View selectRootView;

    /**
     * 默认参数集合
     */
    private List<Parm> defaultSizeList;
    /**
     * Option lists currently shown. Each starts as an empty list in initPicView and is then
     * replaced by the reply's list or by the matching default list.
     */
    private List<Parm> sizeList;
    /**
     * Fallback lists. Each reply refreshes only the lists for the kinds it did not change, and
     * setPicDataLayout uses them when a reply's own list is null or empty.
     */
    private List<Parm> defaultTexList;
    private List<Parm> parmList02;
    private List<Parm> defaultWrapList;
    private List<Parm> parmList03;
    /**
     * Latest accepted detail. Its tex, size and wrap ids fill in the unchanged options of each
     * request. It is set before any option view exists, because initDefaultData assigns it before
     * calling setPicDataLayout, the only place option views are built.
     */
    private PrintPicDetail currentPicDetail;

    /**
     * Default detail from the most recent onResume fetch; only read inside that callback.
     */
    private PrintPicDetail printPicDetail;

    private String goodsId;
    /**
     * Parsed to a number and sent as goodsNo in the print URL built by goThirdPrint.
     */
    private String goodsNo;
    private String goodsName;
    private int minWidth;
    private int normalWidth;
    /**
     * Shown by setGoodsPrice and sent as fxPrice. The default reply fills it from the photo price,
     * and option replies fill it from getPrice.
     */
    private String price;
    /**
     * Only the first tap on goGoodsDetail goes through firstChange. The flag is never set back to
     * true, even when onResume fetches the defaults again.
     */
    private boolean isFirst = true;
    /**
     * Built from the default reply's tex id and name; null until the first default reply arrives.
     */
    private Parm defaultParm;

    @Override
    protected int getContentResourseId() {
        return R.layout.goods_select_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onMessageEvent only receives events while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        initView();
    }

    public void initData() {

    }

    public void initView() {
        // Views must be looked up before initDefaultView, which attaches the WebView and the click
        // listeners to them.
        container = findViewById(R.id.container);
        picSelectLayout = findViewById(R.id.pic_select_layout);
        selectRootView = findViewById(R.id.select_layout);
        goGoodsDetail = findViewById(R.id.go_goods_detail);
        goDetail = findViewById(R.id.go_detail);
        goodsPrice = findViewById(R.id.goods_price);
        dGoodsPrice = findViewById(R.id.dPrice);

        // Stays gray until the default reply turns it red and enables it.
        goDetail.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        initDefaultView();

    }

    private void initDefaultView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is created in code with the application context, not the activity, and added
        // to container below.
        goodsDetail = new WebView(getApplicationContext());
        goodsDetail.setLayoutParams(params);
        // The margin is set on the same params object the view already holds, so it still applies
        // when the view is laid out.
        params.bottomMargin = 80;
        container.addView(goodsDetail);
        initWebView();

        initPicView();

        goGoodsDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the default data has arrived, the first tap sends defaultParm's tex id with
                // the current size and wrap ids through firstChange and redraws the panel without
                // making it visible; later taps show the panel. If no data has arrived yet, the
                // first tap shows the panel at once. In both cases isFirst is cleared.
                if (isFirst) {
                    if (defaultParm != null) {
                        firstChange(defaultParm);
                    } else {
                        setView();
                    }
                    isFirst = false;
                } else {
                    setView();
                }
            }
        });

        goDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
            }
        });


    }

    /**
     * Both the overlay and the selection root must be visible; closePic and the login cancel
     * button hide both again.
     */
    private void setView() {
        picSelectLayout.setVisibility(View.VISIBLE);
        selectRootView.setVisibility(View.VISIBLE);
    }

    private void initPicView() {
        // Inflated with a null root, so the XML root's layout params are dropped; the params built
        // below set its full width, wrapped height and bottom alignment.
        picLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.pic_select_layout, null);
        closePic = picLayout.findViewById(R.id.close_select_pic);
        picGoodsPrice = picLayout.findViewById(R.id.picGoodsPrice);
        selectContent = picLayout.findViewById(R.id.select_content);
        picSubmit = picLayout.findViewById(R.id.pic_submit);

        //规格参数
        sizeParm = picLayout.findViewById(R.id.sizeParm);
        categoryParm = picLayout.findViewById(R.id.parm02);
        parm03 = picLayout.findViewById(R.id.parm03);

        sizeList = new ArrayList<>();
        parmList02 = new ArrayList<>();
        parmList03 = new ArrayList<>();

        //关闭图片上传
        closePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picSelectLayout.setVisibility(View.GONE);
                goGoodsDetail.setVisibility(View.VISIBLE);
                selectRootView.setVisibility(View.GONE);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        picSelectLayout.addView(picLayout, params);

        addPicEvent();
    }

    private void addPicEvent() {
        if (picSubmit != null) {
            picSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a logged-in user reaches the token request; anyone else gets the login
                    // prompt.
                    if (CNiaoApplication.getInstance().isLogin()) {
                        goThirdPrint();
                    } else {
                        loginSelected();
                    }
                }
            });
        }
    }

    private void goThirdPrint() {
        User user = CNiaoApplication.getInstance().getUser_2();
        // The token request sends the user id joined with a fixed suffix by a comma. Errors
        // print the stack trace and show a toast, so nothing is opened.
        RetrofitClient.getInstance().observeO(RetrofitClient.getThirdService().getThirdToken(user.getId() + "," + "122222"))
                .subscribe(new Observer<ThirdToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ThirdToken thirdToken) {
                        Log.e("token", thirdToken.getResult());
                        String token = thirdToken.getToken();
                        // The goods number comes from the last accepted reply, so the print page
                        // receives the option combination currently selected.
                        long goodsNos = StringUtils.parseLong( goodsNo);
                        // The URL carries the token in its path, the goods number, a fixed num=0
                        // and phoneSize=ios, and the current price as fxPrice, appended without
                        // encoding.
                        String address = "https://print.example/phoneupload/app/" + token + "?goodsNo=" + goodsNos + "&num=0&phoneSize=ios"+"&fxPrice="+price;

                        // The built URL is passed to ContentActivity under the key "url".
                        Intent intent = new Intent(PrintGoodsSelectDetailActivity.this, ContentActivity.class);
                        intent.putExtra("url", address);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showSafeToast(PrintGoodsSelectDetailActivity.this, "获取授权失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 初始化默认的数据，用来显示
     */
    private void initDefaultData() {

        // Runs on every onResume, so returning from the login or print screen resets the selection
        // to the server's defaults and overwrites currentPicDetail.
        RetrofitClient.getInstance()
                .observeO(RetrofitClient.getAppService().getPrintDetail())
                .subscribe(new Observer<PrintPicDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrintPicDetail printPicDetail) {

                        // Arrival of data enables the bar and relabels it, marking that the panel
                        // now has options to show.
                        goDetail.setEnabled(true);
                        goGoodsDetail.setText("立即定制");
                        goDetail.setBackgroundColor(ContextCompat.getColor(PrintGoodsSelectDetailActivity.this, R.color.font_red));

                        // Both fields start as the same object; later option replies replace only
                        // currentPicDetail.
                        PrintGoodsSelectDetailActivity.this.printPicDetail = printPicDetail;
                        PrintGoodsSelectDetailActivity.this.currentPicDetail = printPicDetail;

                        // These become the fallbacks that setPicDataLayout uses when a later
                        // option reply leaves a list empty.
                        defaultSizeList = PrintGoodsSelectDetailActivity.this.printPicDetail.getSizeList();
                        defaultTexList =  PrintGoodsSelectDetailActivity.this.printPicDetail.getTexList();
                        defaultWrapList = PrintGoodsSelectDetailActivity.this.printPicDetail.getWrapList();

                        goodsId = printPicDetail.getGoodsId();
                        goodsNo = printPicDetail.getGoodsno();
                        goodsName  = printPicDetail.getPhotoName();
                        minWidth = printPicDetail.getMinWidth();
                        normalWidth = printPicDetail.getNormalWidth();
                        price = printPicDetail.getPhotoPirce();

                        // Carries only the default tex id and name, which is all firstChange
                        // reads.
                        defaultParm = new Parm();
                        defaultParm.setId(printPicDetail.getTexId());
                        defaultParm.setName(printPicDetail.getTexName());
                        // Must come after the assignments above, because setPicDataLayout reads
                        // the price field.
                        setPicDataLayout(printPicDetail);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, so the bar keeps its earlier color and enabled
                        // state.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置选购界面的数据，主要是图片选购
     *
     * @param printPicDetail 当前选中的商品数据
     */
    private void setPicDataLayout(PrintPicDetail printPicDetail) {
        // Uses the price field rather than the argument, which is why every caller assigns price
        // before calling this.
        setGoodsPrice(price);
        // For each of the three kinds, a non-empty list in the reply wins and anything else falls
        // back to the default list; a null field also falls back. Example: after a size tap, the
        // reply's tex and wrap lists become the new defaults. If that reply's size list is empty,
        // sizes revert to defaultSizeList as last set by the default fetch or a tex or wrap reply.
        if (sizeList != null) {//如果正常选择，则会返回完整的数据
            if (printPicDetail.getSizeList() != null && printPicDetail.getSizeList().size() > 0) {
                sizeList = printPicDetail.getSizeList();
            } else {
                /*如果size的数据为0条，则说明为默认选择，用默认数据即可*/
                sizeList = defaultSizeList;
            }

        } else {
            sizeList = defaultSizeList;
        }

        if (parmList02 != null) {//设置材料品类的数据，如果选择相关的数据，肯定会有返回的参数
            if (printPicDetail.getTexList() != null && printPicDetail.getTexList().size() > 0) {
                parmList02 = printPicDetail.getTexList();
            } else {
                parmList02 = defaultTexList;
            }

        } else {
            parmList02 = defaultTexList;
        }

        if (parmList03 != null) {//设置第三个参数
            if (printPicDetail.getWrapList() != null && printPicDetail.getWrapList().size() > 0) {
                parmList03 = printPicDetail.getWrapList();
            } else {
                parmList03 = defaultWrapList;
            }

        } else {
            parmList03 = defaultWrapList;
        }

        // Clearing first keeps repeated redraws from stacking duplicate option views.
        sizeParm.removeAllViews();
        categoryParm.removeAllViews();
        parm03.removeAllViews();

        // The type strings "size", "tex" and "wrap" must match the branches in onItemClick. The
        // size view only gets setSelectedLayout with the size id, while the tex and wrap views
        // also get the selected id and name.
        if (sizeList != null && sizeList.size() > 0) {
            MyParmsView view = new MyParmsView(this, sizeList, sizeParm);
            view.setType("size");
            view.setItemClickListener(this);
            view.getView();
            view.setSelectedLayout(printPicDetail.getSizeId());

        }

        if (parmList02 != null && parmList02.size() > 0) {
            MyParmsView view = new MyParmsView(this, parmList02, categoryParm);
            view.setType("tex");
            view.setItemClickListener(this);
            view.getView();
            view.setSelectedId(printPicDetail.getTexId());
            view.setSelectedName(printPicDetail.getTexName());
            view.setSelectedLayout(printPicDetail.getTexId());
        }

        if (parmList03 != null && parmList03.size() > 0) {
            MyParmsView view = new MyParmsView(this, parmList03, parm03);
            view.setType("wrap");
            view.setItemClickListener(this);
            view.getView();
            view.setSelectedId(printPicDetail.getWrapId());
            view.setSelectedName(printPicDetail.getWrapName());
            view.setSelectedLayout(printPicDetail.getWrapId());
        }
        //价格
        if(printPicDetail.getPhotoPirce() != null && !"".equals(printPicDetail.getPhotoPirce())){
            picGoodsPrice.setText("￥" + printPicDetail.getPhotoPirce().trim());
        }else{
            if(printPicDetail.getPrice() != null){
                picGoodsPrice.setText("￥" + printPicDetail.getPrice().trim());
            }
        }
        //下面文字说明
        if(printPicDetail.getPhotoName() != null && !"".equals(printPicDetail.getPhotoName())){
            selectContent.setText(printPicDetail.getPhotoName());
        }else{
            selectContent.setText(printPicDetail.getGoodsname());
        }

    }

    private void initWebView() {

        WebSettings settings = goodsDetail.getSettings();
        settings.setJavaScriptEnabled(true);// js交互
        settings.setUseWideViewPort(true);// 将图片调整到适用webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);// 支持缩放
        settings.setDisplayZoomControls(false);// 隐藏原生缩放

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");


        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Loads the page bundled in the app's assets rather than a remote address.
        goodsDetail.loadUrl("file:///android_asset/print/index.html");

        goodsDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        goodsDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
    }


    private void setGoodsPrice(String price) {
        if (price != null) {
            // For example, "12.50" shows "￥12" and ".50". Without a "." the fraction shows
            // ".00". The int cast truncates toward zero, and the
            // fraction is cut from the untrimmed string.
            int dot = price.indexOf(".");
            String substring = dot >= 0 ? price.substring(dot) : ".00";
            // An empty or non-numeric string makes parseDouble throw NumberFormatException. A
            // negative value such as "-1.5" shows "￥-1" and ".5".
            int intValue = (int) Double.parseDouble(price.trim());
            goodsPrice.setText("￥" + intValue);
            dGoodsPrice.setText(substring);

        } else {
            // A null price shows "￥0" and ".00".
            goodsPrice.setText("￥0");
            dGoodsPrice.setText(".00");
        }

    }


    @Override
    protected void onDestroy() {
        // The teardown runs in this order: blank the page, clear history, detach from container,
        // then destroy. The field is nulled so a second call skips it.
        if (goodsDetail != null) {
            goodsDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            goodsDetail.clearHistory();
            ((ViewGroup) goodsDetail.getParent()).removeView(goodsDetail);
            goodsDetail.destroy();
            goodsDetail = null;
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        // Type 3 is the only event this screen reacts to; delivery runs on the main thread.
        if (msgEvent.getType() == 3) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground fetches the defaults again and redraws the panel.
        initDefaultData();
    }

    /**
     * 用户没有登录，选择去登录
     */
    private void loginSelected() {
        // While the prompt is already showing, another tap on submit does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        TextView content = view.findViewById(R.id.exit_content);
        content.setText("您还未登录，是否登录？");
        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the prompt before opening the login screen; the defaults are fetched
                // again when this screen resumes.
                popupWindow.dismiss();
                Intent intent = new Intent(PrintGoodsSelectDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the prompt and hides the panel, leaving the bottom bar as it was.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        picSelectLayout.setVisibility(View.GONE);

                        selectRootView.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (view != null) {
            // A full-screen popup shown at the center. Touches outside it don't dismiss it, and it
            // is made non-focusable after being constructed as focusable.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_pupopwindow));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * @param result 点击之后返回的结果，包括材料品类，材料规格相关的数据
     * @param type   结果的种类
     */
    @Override
    public void onItemClick(Parm result, String type) {//选择品类材料。参数的点击事件

        // Each branch sends the tapped option's id together with the other two ids from
        // currentPicDetail. For example, tapping tex X while size S and wrap W are current
        // requests (X, S, W).
        if ("tex".equals(type)) {
            LogUtils.e("texId:" + result.getId() + "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + currentPicDetail.getWrapId());
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getPrintDetail01(result.getId(), currentPicDetail.getSizeId(), currentPicDetail.getWrapId()))
                    .subscribe(new Observer<PrintPicDetail>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PrintPicDetail detail) {
                            // An empty or missing goodsId means the chosen combination isn't
                            // offered. The state and panel stay unchanged, and the user sees a
                            // toast.
                            if (detail.getGoodsId() != null && !"".equals(detail.getGoodsId())) {
                                currentPicDetail = detail;
                                // A tex reply refreshes only the size and wrap fallbacks, so the
                                // tex options shown stay those of the last reply that supplied a
                                // tex list.
                                defaultSizeList = detail.getSizeList();
                                defaultWrapList = detail.getWrapList();
                                goodsId = detail.getGoodsId();
                                goodsNo = detail.getGoodsno();
                                goodsName = detail.getGoodsname();
                                normalWidth = detail.getNormalWidth();
                                minWidth = detail.getMinWidth();
                                price = detail.getPrice();
                                setPicDataLayout(detail);
                            } else {
                                ToastUtils.showSafeToast(PrintGoodsSelectDetailActivity.this, "您选择的商品暂未上架，请重新选择");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Request failures are only printed; the selection stays as it was.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });



        } else if ("wrap".equals(type)) {
            // Changes only the wrap id; the reply refreshes the size and tex fallbacks.
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getPrintDetail02(currentPicDetail.getTexId(), currentPicDetail.getSizeId(), result.getId()))
                    .subscribe(new Observer<PrintPicDetail>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PrintPicDetail detail) {
                            if (detail.getGoodsId() != null && !"".equals(detail.getGoodsId())) {
                                currentPicDetail = detail;
                                defaultSizeList = detail.getSizeList();
                                defaultTexList = detail.getTexList();
                                goodsId = detail.getGoodsId();
                                goodsNo = detail.getGoodsno();
                                goodsName = detail.getGoodsname();
                                minWidth = detail.getMinWidth();
                                normalWidth = detail.getNormalWidth();
                                price = detail.getPrice();
                                setPicDataLayout(detail);
                            } else {
                                ToastUtils.showSafeToast(PrintGoodsSelectDetailActivity.this, "您选择的商品暂未上架，请重新选择");
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Logged when the request is sent, before any reply, so currentPicDetail still holds
            // the previous ids.
            LogUtils.e("texId:" + currentPicDetail.getTexId()+ "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + result.getId());
        } else if ("size".equals(type)) {
            LogUtils.e("texId:" + currentPicDetail.getTexId() + "&sizeId:" + result.getId() +"&wrapId:" + currentPicDetail.getWrapId() );
            // Changes only the size id; the reply refreshes the tex and wrap fallbacks.
            RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getPrintDetail03(currentPicDetail.getTexId(), result.getId(), currentPicDetail.getWrapId()))
                    .subscribe(new Observer<PrintPicDetail>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PrintPicDetail detail) {
                            if (detail.getGoodsId() != null && !"".equals(detail.getGoodsId())) {
                                currentPicDetail = detail;
                                defaultTexList = detail.getTexList();
                                defaultWrapList = detail.getWrapList();
                                goodsId = detail.getGoodsId();
                                goodsNo = detail.getGoodsno();
                                goodsName = detail.getGoodsname();
                                price = detail.getPrice();
                                minWidth = detail.getMinWidth();
                                normalWidth = detail.getNormalWidth();
                                setPicDataLayout(detail);
                            } else {
                                ToastUtils.showSafeToast(PrintGoodsSelectDetailActivity.this, "您选择的商品暂未上架，请重新选择");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Performs the same request and updates as the tex branch of onItemClick, using the default
     * tex. currentPicDetail is non-null here, because defaultParm is only set right after it in
     * the default reply.
     */
    private void firstChange(Parm result){
        LogUtils.e("texId:" + result.getId() + "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + currentPicDetail.getWrapId());
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().getPrintDetail01(result.getId(), currentPicDetail.getSizeId(), currentPicDetail.getWrapId()))
                .subscribe(new Observer<PrintPicDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrintPicDetail detail) {
                        if (detail.getGoodsId() != null && !"".equals(detail.getGoodsId())) {
                            currentPicDetail = detail;
                            defaultSizeList = detail.getSizeList();
                            defaultWrapList = detail.getWrapList();
                            goodsId = detail.getGoodsId();
                            goodsNo = detail.getGoodsno();
                            goodsName = detail.getGoodsname();
                            minWidth = detail.getMinWidth();
                            normalWidth = detail.getNormalWidth();
                            price = detail.getPrice();
                            setPicDataLayout(detail);
                        } else {
                            ToastUtils.showSafeToast(PrintGoodsSelectDetailActivity.this, "您选择的商品暂未上架，请重新选择");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

}
