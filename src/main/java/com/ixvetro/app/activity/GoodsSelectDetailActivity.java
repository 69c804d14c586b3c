/*
 * Shows a product page for one of three product kinds, chosen by the bd_id of a HomePic passed in
 * the launching intent: a WebView with a bundled HTML description, a price bar and a bottom option
 * sheet. On each resume, initDefaultData fetches that kind's data through RxJava, then enables the
 * customize bar and fills in the price. For photo prints it also builds size, texture and wrap
 * option rows; a click in a row asks the server again with one id changed and rebuilds the rows.
 * Submitting opens the image picker or template list when logged in, or a login popup otherwise,
 * and EventBus messages close the page once a later flow completes.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.adapter.view.MyParmsView;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.model.HomePic;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.entity.Parm;
import com.ixvetro.app.model.PrintPicDetail;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.model.TemplateList;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.ToastUtils;
import com.ixvetro.app.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsSelectDetailActivity extends BaseActionBarActivity implements MyParmsView.ItemClickListener {
    /**
     * Event code sent to the image picker as "mark"; an EventBus message with this code makes the
     * page forward its bundle under code 10002 and finish.
     */
    public static final int MARK = 1000002;
    /**
     * Product descriptor read from the intent in initData; its bd_id (1, 2 or 3) selects the
     * title, HTML page, option sheet and network request, and initView dereferences it without a
     * null check.
     */
    private HomePic homePic;
    private WebView goodsDetail;
    private LinearLayout container;
    private RelativeLayout picSelectLayout;
    private RelativeLayout deskSelectLayout;
    private PopupWindow popupWindow;
    private TextView goGoodsDetail;
    private RelativeLayout goDetail;
    private TextView goodsPrice;
    private TextView dGoodsPrice;
    private TextView deskGoodsPrice;
    private FrameLayout picLayout;
    private ImageView closePic;
    private TextView picGoodsPrice;
    private LinearLayout categoryParm;
    private TextView selectContent;
    private TextView picSubmit;
    private ImageView closeDesk;
    private LinearLayout deskLayout;
    private TextView deskSubmit;
    private LinearLayout sizeParm;
    private LinearLayout parm03;
    private List<Parm> sizeList;
    private List<Parm> parmList02;
    private List<Parm> parmList03;
    private String goodsId;
    private String price;
    private PrintPicDetail printPicDetail;
    /**
     * Fallback option lists that setPicDataLayout uses when a response leaves a list empty; each
     * option handler refreshes only the two lists it did not change, so the row just changed keeps
     * its previous entries.
     */
    private List<Parm> defaultSizeList;
    private List<Parm> defaultTexList;
    private List<Parm> defaultWrapList;
    private String goodsName;
    /**
     * Texture id and name from the first print detail response; it stays null for other kinds, so
     * the first tap goes straight to setView.
     */
    private Parm defaultParm;
    /**
     * True until the first tap on goGoodsDetail; that tap asks again for the default texture
     * through firstChange, and later taps only show the sheet.
     */
    private boolean isFirst = true;
    /**
     * Latest accepted print detail; whenever one option changes in onItemClick or firstChange, its
     * texture, size and wrap ids supply the two unchanged ids, so a detail response must have set
     * it before any option click.
     */
    private PrintPicDetail currentPicDetail;
    private ImageView ban01, ban02, ban03, ban04;
    /**
     * Price of the first calendar template, shown in the calendar sheet.
     */
    private double deskPrice;
    /**
     * Background entry picked in the calendar sheet and sent as calendar_back; starts as bans[0].
     */
    private String currentBan;
    /**
     * Calendar background choices, indexed to match ban01 through ban04.
     */
    private String[] bans = {"d48f37ef-564e-4a71-96b7-2e46e156e416.png","bb2716c2-1854-46e1-9a14-c3a5058724a1.png","38887bea-da46-4efe-b593-447fbdacb02c.png","22a65cb8-4049-4349-aa35-093c61e93ded.png"};

    @Override
    public void setLayout() {
        setLayoutId(R.layout.goods_select_detail);
    }

    @Override
    public void initView() {
        // Any bd_id other than 1, 2 or 3 sets no title here.
        if (homePic.getBd_id() == 1) {
            setTitle("照片冲印");
        } else if (homePic.getBd_id() == 3) {
            setTitle("台历定制");
        } else if (homePic.getBd_id() == 2) {
            setTitle("文艺照片书");
        }
        container = ((LinearLayout) findViewById(R.id.container));
        picSelectLayout = ((RelativeLayout) findViewById(R.id.pic_select_layout));
        deskSelectLayout = ((RelativeLayout) findViewById(R.id.desk_select_layout));
        goGoodsDetail = ((TextView) findViewById(R.id.go_goods_detail));
        goDetail = ((RelativeLayout) findViewById(R.id.go_detail));
        goodsPrice = ((TextView) findViewById(R.id.goods_price));
        dGoodsPrice = ((TextView) findViewById(R.id.dPrice));
        // The customize bar stays disabled and grey until a data response enables and recolours
        // it.
        goDetail.setEnabled(false);
        goDetail.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        showRightImageButton(true);
        initDefaultView();
        // When the shared content view shows its error or empty state, tapping it repeats the data
        // request for the current kind.
        content.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDefaultData();
            }
        });
    }

    private void initDefaultView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built in code with the application context, so onDestroy has to detach
        // and destroy it by hand.
        goodsDetail = new WebView(getApplicationContext());
        goodsDetail.setLayoutParams(params);
        // params is the same object already set on the view, so this margin still takes effect
        // when the view is added on the next line.
        params.bottomMargin = 80;
        container.addView(goodsDetail);
        initWebView();
        // Both sheets start hidden; only the sheet for bd_id 1 or 3 is inflated, and photo books
        // use no sheet.
        picSelectLayout.setVisibility(View.GONE);
        deskSelectLayout.setVisibility(View.GONE);
        if (homePic != null) {
            if (homePic.getBd_id() == 1) {
                initPicView();
            } else if (homePic.getBd_id() == 3) {
                initDeskView();
            }
        }
        goGoodsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on a print page after loading, defaultParm holds the response's
                // texture, so the first tap calls firstChange, which shows the sheet when its
                // response arrives; the flag is cleared even if that request fails, so later taps
                // go to setView.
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
            public void onClick(View view) {
                setView();
            }
        });
    }

    /**
     * Opens the option step for the current kind: the print or calendar sheet becomes visible,
     * while photo books open the template list when logged in or the login popup otherwise;
     * without a homePic the print sheet is shown.
     */
    private void setView() {
        if (homePic != null) {
            if (homePic.getBd_id() == 1) {
                picSelectLayout.setVisibility(View.VISIBLE);
            } else if (homePic.getBd_id() == 3) {
                deskSelectLayout.setVisibility(View.VISIBLE);
            } else if (homePic.getBd_id() == 2) {
                if (AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(this, TemplateListShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("bd_id", homePic.getBd_id());

                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The template list takes over from here, so the sheet is hidden and the
                    // customize text shown again for when the user comes back.
                    picSelectLayout.setVisibility(View.GONE);
                    goGoodsDetail.setVisibility(View.VISIBLE);
                } else {
                    loginSelected();
                }
            }
        } else {
            picSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the print option sheet, binds its views, creates empty lists and pins the sheet to
     * the bottom of picSelectLayout.
     */
    private void initPicView() {
        picLayout = ((FrameLayout) LayoutInflater.from(this).inflate(R.layout.pic_select_layout, null));
        closePic = ((ImageView) picLayout.findViewById(R.id.close_select_pic));
        picGoodsPrice = ((TextView) picLayout.findViewById(R.id.picGoodsPrice));
        selectContent = ((TextView) picLayout.findViewById(R.id.select_content));
        picSubmit = ((TextView) picLayout.findViewById(R.id.pic_submit));
        sizeParm = ((LinearLayout) picLayout.findViewById(R.id.sizeParm));
        categoryParm = ((LinearLayout) picLayout.findViewById(R.id.parm02));
        parm03 = ((LinearLayout) picLayout.findViewById(R.id.parm03));
        // Non-null lists send setPicDataLayout into its response-or-default branch; a field that
        // is still null goes straight to the default list.
        sizeList = new ArrayList<>();
        parmList02 = new ArrayList<>();
        parmList03 = new ArrayList<>();

        // Closing hides the sheet and shows the customize text again.
        closePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picSelectLayout.setVisibility(View.GONE);
                goGoodsDetail.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        picSelectLayout.addView(picLayout, layoutParams);
        addPicEvent();
    }


    /**
     * Inflates the calendar sheet with four background choices, a price and a submit button, and
     * pins it to the bottom of deskSelectLayout.
     */
    private void initDeskView() {
        deskLayout = ((LinearLayout) LayoutInflater.from(this).inflate(R.layout.desk_select_layout, null));
        closeDesk = ((ImageView) deskLayout.findViewById(R.id.close_select_desk));
        deskGoodsPrice = ((TextView) deskLayout.findViewById(R.id.desk_price));
        deskSubmit = ((TextView) deskLayout.findViewById(R.id.desk_submit));
        ban01 = ((ImageView) deskLayout.findViewById(R.id.ban01));
        ban02 = ((ImageView) deskLayout.findViewById(R.id.ban02));
        ban03 = ((ImageView) deskLayout.findViewById(R.id.ban03));
        ban04 = ((ImageView) deskLayout.findViewById(R.id.ban04));
        // The first choice starts selected; index_04_06 marks the chosen background and
        // index_04_08 the others.
        currentBan = bans[0];
        ban01.setPressed(true);
        ban01.setBackgroundResource(R.drawable.index_04_06);
        // Each handler stores its own bans entry and gives only its own view the selected
        // background, so exactly one choice looks selected.
        ban01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentBan = bans[0];
                ban01.setBackgroundResource(R.drawable.index_04_06);
                ban02.setBackgroundResource(R.drawable.index_04_08);
                ban03.setBackgroundResource(R.drawable.index_04_08);
                ban04.setBackgroundResource(R.drawable.index_04_08);
            }
        });
        ban02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentBan = bans[1];
                ban01.setBackgroundResource(R.drawable.index_04_08);
                ban02.setBackgroundResource(R.drawable.index_04_06);
                ban03.setBackgroundResource(R.drawable.index_04_08);
                ban04.setBackgroundResource(R.drawable.index_04_08);
            }
        });
        ban03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentBan = bans[2];
                ban01.setBackgroundResource(R.drawable.index_04_08);
                ban02.setBackgroundResource(R.drawable.index_04_08);
                ban03.setBackgroundResource(R.drawable.index_04_06);
                ban04.setBackgroundResource(R.drawable.index_04_08);
            }
        });
        ban04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentBan = bans[3];

                ban01.setBackgroundResource(R.drawable.index_04_08);
                ban02.setBackgroundResource(R.drawable.index_04_08);
                ban03.setBackgroundResource(R.drawable.index_04_08);
                ban04.setBackgroundResource(R.drawable.index_04_06);
            }
        });
        // Shows whatever deskPrice holds at this moment; the calendar response in initDefaultData
        // overwrites this text with the fetched price.
        deskGoodsPrice.setText("￥" + Utils.formatPrice(deskPrice));
        closeDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deskSelectLayout.setVisibility(View.GONE);
                goGoodsDetail.setVisibility(View.VISIBLE);
            }
        });

        // Logged-in users go to the calendar template list with the chosen background, and the
        // sheet is hidden for when they return.
        deskSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContext.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsSelectDetailActivity.this, TemplateListShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("bd_id", homePic.getBd_id());
                    bundle.putString("calendar_back", currentBan);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    deskSelectLayout.setVisibility(View.GONE);
                } else {
                    loginSelected();
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        deskSelectLayout.addView(deskLayout, layoutParams);
        // picSubmit is only inflated on the print path, so on calendar pages this call finds it
        // null and adds nothing.
        addPicEvent();
    }

    /**
     * Wires the print submit button to open the image picker with the selected goods; the null
     * check covers pages where the print sheet was never inflated.
     */
    private void addPicEvent() {
        if (picSubmit != null) {
            picSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppContext.getInstance().isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(GoodsSelectDetailActivity.this, ImageSelectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("mark", MARK);
                        bundle.putInt("bd_id", homePic.getBd_id());
                        LogUtils.e("选择的商品：" + goodsId);
                        // goodsId must be a numeric string set by an accepted detail response,
                        // since Long.parseLong throws on null or non-digits.
                        bundle.putLong("goodsid", Long.parseLong(goodsId));
                        bundle.putString("goodsname", goodsName);
                        bundle.putString("price", price);
                        LogUtils.e("选择的商品：" + goodsId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        loginSelected();
                    }
                }
            });

        }
    }

    /**
     * Fetches the data for the current kind; it runs from onResume and from the error retry, so it
     * repeats each time the page comes back, and each success enables and recolours the customize
     * bar.
     */
    private void initDefaultData() {
        if (homePic != null && homePic.getBd_id() == 1) {
            NetWork.getNetService().getPrintDetail()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<PrintPicDetail>(new SubscriberOnNextListener<PrintPicDetail>() {
                        @Override
                        public void onNext(PrintPicDetail picPics) {
                            goDetail.setEnabled(true);
                            goGoodsDetail.setText("立即定制");
                            goDetail.setBackgroundColor(ContextCompat.getColor(GoodsSelectDetailActivity.this, R.color.font_menu));

                            // The first response becomes both the base detail and the current
                            // selection, and its three lists seed the fallbacks.
                            printPicDetail = picPics;
                            currentPicDetail = printPicDetail;
                            defaultSizeList = printPicDetail.getSizeList();
                            defaultTexList = printPicDetail.getTexList();
                            defaultWrapList = printPicDetail.getWrapList();
                            goodsId = picPics.getGoodsId();
                            goodsName = picPics.getPhotoName();
                            price = picPics.getPhotoPirce();

                            // Kept so that the first tap on the customize text can ask for this
                            // texture again through firstChange.
                            defaultParm = new Parm();
                            defaultParm.setId(picPics.getTexId());
                            defaultParm.setName(picPics.getTexName());

                            setPicDataLayout(picPics);
                        }

                    }, this, content, false));

        }
        if (homePic != null && homePic.getBd_id() == 3) {
            NetWork.getNetService().getCalendarTemplateList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<TemplateList>(new SubscriberOnNextListener<TemplateList>() {
                        @Override
                        public void onNext(TemplateList result) {
                            LogUtils.e("获取价格成功了");
                            // Only the first template's price is used; a missing or empty list
                            // leaves the bar disabled and only logs.
                            if (result != null && result.getData() != null && result.getData().size() > 0) {
                                goDetail.setEnabled(true);
                                goGoodsDetail.setText("立即定制");
                                goDetail.setBackgroundColor(ContextCompat.getColor(GoodsSelectDetailActivity.this, R.color.font_menu));

                                setGoodsPrice(Utils.formatPrice(result.getData().get(0).getPrice()));
                                deskPrice = result.getData().get(0).getPrice();
                                deskGoodsPrice.setText("￥" + Utils.formatPrice(deskPrice));
                            } else {
                                LogUtils.e("错了");
                            }
                        }

                    }, this, content, false));

        }
        if (homePic != null && homePic.getBd_id() == 2) {
            NetWork.getNetService().getPhotoBookTemplateList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<TemplateList>(new SubscriberOnNextListener<TemplateList>() {
                        @Override
                        public void onNext(TemplateList result) {
                            if (result != null && result.getData() != null && result.getData().size() > 0) {
                                goDetail.setEnabled(true);
                                goGoodsDetail.setText("立即定制");
                                goDetail.setBackgroundColor(ContextCompat.getColor(GoodsSelectDetailActivity.this, R.color.font_menu));

                                setGoodsPrice(Utils.formatPrice(result.getData().get(0).getPrice()));
                            } else {
                                ToastUtils.toast("暂没有信息", GoodsSelectDetailActivity.this);
                            }
                        }

                    }, this, content, false));

        }
    }

    /**
     * Rebuilds the three option rows from a detail response, using the remembered lists when a
     * response list is empty, then fills in price and name; the rows are cleared first, so
     * repeated responses never stack duplicate options.
     */
    private void setPicDataLayout(PrintPicDetail picPics) {
        if (sizeList != null) {
            if (picPics.getSizeList() != null && picPics.getSizeList().size() > 0) {
                sizeList = picPics.getSizeList();
            } else {
                sizeList = defaultSizeList;
            }
        } else {
            sizeList = defaultSizeList;
        }
        if (parmList02 != null) {
            if (picPics.getTexList() != null && picPics.getTexList().size() > 0) {
                parmList02 = picPics.getTexList();
            } else {
                parmList02 = defaultTexList;
            }
        } else {
            parmList02 = defaultTexList;
        }
        if (parmList03 != null) {
            if (picPics.getWrapList() != null && picPics.getWrapList().size() > 0) {
                parmList03 = picPics.getWrapList();
            } else {
                parmList03 = defaultWrapList;
            }
        } else {
            parmList03 = defaultWrapList;
        }
        sizeParm.removeAllViews();
        categoryParm.removeAllViews();
        parm03.removeAllViews();
        if (sizeList != null && sizeList.size() > 0) {
            // Each row is a MyParmsView bound to its container that reports clicks to onItemClick
            // with its type string, and it is given the response's id for that row as the
            // selection.
            MyParmsView myParmsView = new MyParmsView(GoodsSelectDetailActivity.this, sizeList, sizeParm);
            myParmsView.setType("size");
            myParmsView.setItemClickListener(GoodsSelectDetailActivity.this);
            myParmsView.getView();
            myParmsView.setSelectedLayout(picPics.getSizeId());
        }
        if (parmList02 != null && parmList02.size() > 0) {
            MyParmsView myParmsView02 = new MyParmsView(GoodsSelectDetailActivity.this, parmList02, categoryParm);
            myParmsView02.setType("tex");
            myParmsView02.setItemClickListener(GoodsSelectDetailActivity.this);
            myParmsView02.getView();
            myParmsView02.setSelectedId(picPics.getTexId());
            myParmsView02.setSelectedName(picPics.getTexName());
            myParmsView02.setSelectedLayout(picPics.getTexId());
        }
        if (parmList03 != null && parmList03.size() > 0) {
            MyParmsView myParmsView03 = new MyParmsView(GoodsSelectDetailActivity.this, parmList03, parm03);
            myParmsView03.setType("wrap");
            myParmsView03.setItemClickListener(GoodsSelectDetailActivity.this);
            myParmsView03.getView();
            myParmsView03.setSelectedId(picPics.getWrapId());
            myParmsView03.setSelectedName(picPics.getWrapName());
            myParmsView03.setSelectedLayout(picPics.getWrapId());
        }
        // The price falls back from the photo price to price, and if both are missing the previous
        // text stays; trimming turns " 9.90 " into "￥9.90". The name falls back from the photo
        // name to goodsname.
        if (picPics.getPhotoPirce() != null && !"".equals(picPics.getPhotoPirce())) {
            picGoodsPrice.setText("￥" + picPics.getPhotoPirce().trim());
        } else if (picPics.getPrice() != null) {
            picGoodsPrice.setText("￥" + picPics.getPrice().trim());

        }
        if (picPics.getPhotoName() != null && !"".equals(picPics.getPhotoName())) {
            selectContent.setText(picPics.getPhotoName());
        } else {
            selectContent.setText(picPics.getGoodsname());
        }
    }

    /**
     * Sets up the WebView for scaled, zoomable local pages with JavaScript, then loads the bundled
     * HTML page for the kind, using the print page for any other bd_id.
     */
    private void initWebView() {
        WebSettings webSettings = goodsDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works without showing on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (homePic.getBd_id() == 1) {
            goodsDetail.loadUrl("file:///android_asset/print/index.html");
        } else if (homePic.getBd_id() == 3) {
            goodsDetail.loadUrl("file:///android_asset/calendar/index.html");
        } else if (homePic.getBd_id() == 2) {
            goodsDetail.loadUrl("file:///android_asset/photobook/index.html");
        } else {
            goodsDetail.loadUrl("file:///android_asset/print/index.html");
        }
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

    @Override
    public void initData() {
        // getExtras() must be non-null and carry a serialized HomePic under "homepic"; initView
        // reads it afterwards.
        homePic = ((HomePic) getIntent().getExtras().getSerializable("homepic"));

    }

    /**
     * Splits a price string into an integer part and a decimal tail for two TextViews. Example:
     * "12.50" gives index 2, ss ".50", d 12.5 and m 12, so "12" and ".50" are shown; null shows
     * "0" and ".00".
     */
    private void setGoodsPrice(String price) {
        if (price != null) {
            int index = price.indexOf(".");
            String ss = price.substring(index);
            double d = Double.parseDouble(price.trim());
            int m = (int) d;
            goodsPrice.setText(m + "");
            dGoodsPrice.setText(ss);
        } else {
            goodsPrice.setText("0");
            dGoodsPrice.setText(".00");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is blanked, its history cleared and detached from its parent before destroy,
        // so no destroyed view is left in the hierarchy; nulling the field keeps this block from
        // running twice.
        if (goodsDetail != null) {
            goodsDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            goodsDetail.clearHistory();
            ((ViewGroup) goodsDetail.getParent()).removeView(goodsDetail);
            goodsDetail.destroy();
            goodsDetail = null;
        }
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A picker completion is passed on under code 10002 with the same bundle before closing,
        // and a template list event also closes the page; a login success only logs, because
        // onResume reloads the data when the page returns.
        if (event.getCode() == MARK) {
            LogUtils.e("跳转至homeFragment");
            EventBus.getDefault().post(new MessageEvent(10002, event.getBundle()));
            finish();
        } else if (event.getCode() == MessageEvent.LOGIN_SUC) {
            LogUtils.e("登录成功");
        } else if (event.getCode() == MessageEvent.TEMP_LIST_SHOW_MARK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from login or a child screen refreshes the price
        // and options.
        initDefaultData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes onMessageEvent receive main-thread events until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows a full-screen login prompt unless one is already showing; confirm opens LoginActivity,
     * and cancel closes the prompt and the print sheet.
     */
    private void loginSelected() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
            TextView tip = ((TextView) view.findViewById(R.id.exit_content));
            tip.setText("您还未登录，是否登录？");
            View confirm = view.findViewById(R.id.confirm);
            View cancel = view.findViewById(R.id.cancel);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(GoodsSelectDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        picSelectLayout.setVisibility(View.GONE);
                    }
                }
            });
            if (view != null) {
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            }
            popupWindow.setTouchable(true);
            // Touches outside the prompt do not dismiss it, so it stays until one of its buttons
            // is pressed.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.background_pupopwindow));
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }

    }

    @Override
    public void onItemClick(Parm parm, String type) {
        if ("tex".equals(type)) {
            LogUtils.e("texId:" + parm.getId() + "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + currentPicDetail.getWrapId());
            NetWork.getNetService().getPrintDetail01(parm.getId(), currentPicDetail.getSizeId(), currentPicDetail.getWrapId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<PrintPicDetail>(new SubscriberOnNextListener<PrintPicDetail>() {
                        @Override
                        public void onNext(PrintPicDetail picPics) {
                            if (picPics.getGoodsId() != null && !"".equals(picPics.getGoodsId())) {
                                currentPicDetail = picPics;
                                defaultSizeList = picPics.getSizeList();
                                defaultWrapList = picPics.getWrapList();
                                goodsId = picPics.getGoodsId();
                                // After an option change, the name and price come from goodsname
                                // and price, not from the photo fields read on first load.
                                goodsName = picPics.getGoodsname();
                                price = picPics.getPrice();
                                setPicDataLayout(picPics);
                            } else {
                                ToastUtils.toast("您选择的商品暂未上架，请重新选择", GoodsSelectDetailActivity.this);
                            }
                        }

                    }, this, content, false));

        } else if ("wrap".equals(type)) {

            // Wrap change: keeps the current texture and size, so only the size and texture
            // fallbacks are refreshed.
            LogUtils.e("texId:" + currentPicDetail.getTexId() + "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + parm.getId());

            NetWork.getNetService().getPrintDetail02(currentPicDetail.getTexId(), currentPicDetail.getSizeId(), parm.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<PrintPicDetail>(new SubscriberOnNextListener<PrintPicDetail>() {
                        @Override
                        public void onNext(PrintPicDetail picPics) {
                            if (picPics.getGoodsId() != null && !"".equals(picPics.getGoodsId())) {
                                currentPicDetail = picPics;
                                defaultSizeList = picPics.getSizeList();
                                defaultTexList = picPics.getTexList();
                                goodsId = picPics.getGoodsId();
                                goodsName = picPics.getGoodsname();
                                price = picPics.getPrice();
                                setPicDataLayout(picPics);
                            } else {
                                ToastUtils.toast("您选择的商品暂未上架，请重新选择", GoodsSelectDetailActivity.this);
                            }
                        }

                    }, this, content, false));
        } else if ("size".equals(type)) {
            // Size change: keeps the current texture and wrap, so only the texture and wrap
            // fallbacks are refreshed.
            LogUtils.e("texId:" + currentPicDetail.getTexId() + "&sizeId:" + parm.getId() + "&wrapId:" + currentPicDetail.getWrapId());
            NetWork.getNetService().getPrintDetail03(currentPicDetail.getTexId(), parm.getId(), currentPicDetail.getWrapId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<PrintPicDetail>(new SubscriberOnNextListener<PrintPicDetail>() {
                        @Override
                        public void onNext(PrintPicDetail picPics) {
                            if (picPics.getGoodsId() != null && !"".equals(picPics.getGoodsId())) {
                                currentPicDetail = picPics;
                                defaultTexList = picPics.getTexList();
                                defaultWrapList = picPics.getWrapList();
                                goodsId = picPics.getGoodsId();
                                goodsName = picPics.getGoodsname();
                                price = picPics.getPrice();
                                setPicDataLayout(picPics);
                            } else {
                                ToastUtils.toast("您选择的商品暂未上架，请重新选择", GoodsSelectDetailActivity.this);
                            }
                        }

                    }, this, content, false));
        }
    }

    /**
     * Asks again for the detail with the given texture and the current size and wrap, then shows
     * the print sheet and rebuilds it; unlike onItemClick, it accepts the response without
     * checking goodsId.
     */
    private void firstChange(Parm parm) {
        LogUtils.e("texId:" + parm.getId() + "&sizeId:" + currentPicDetail.getSizeId() + "&wrapId:" + currentPicDetail.getWrapId());
        NetWork.getNetService().getPrintDetail01(parm.getId(), currentPicDetail.getSizeId(), currentPicDetail.getWrapId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PrintPicDetail>(new SubscriberOnNextListener<PrintPicDetail>() {
                    @Override
                    public void onNext(PrintPicDetail picPics) {
                        currentPicDetail = picPics;
                        defaultSizeList = picPics.getSizeList();
                        defaultWrapList = picPics.getWrapList();
                        goodsId = picPics.getGoodsId();
                        goodsName = picPics.getGoodsname();
                        price = picPics.getPrice();

                        picSelectLayout.setVisibility(View.VISIBLE);
                        setPicDataLayout(picPics);
                    }

                }, this, content, false));

    }

    @Override
    protected void onToolBarImageRightClick() {
        super.onToolBarImageRightClick();
        String title = "客服";
        String userPersonInfo = "";
        if (AppContext.getInstance().getUserDetailInfo() == null) {
            userPersonInfo = "";
        } else {
            userPersonInfo = AppContext.getInstance().getUserDetailInfo().toString();
        }
        String sourceTitle = "  APP版本号"+Utils.getVersion(this);
        sourceTitle = Utils.getPhoneInfo() + sourceTitle;
        userPersonInfo = "用户信息："+ userPersonInfo;
        ConsultSource source = new ConsultSource(sourceTitle, "示例印务Android", userPersonInfo);
        Unicorn.openServiceActivity(this, title, source);
    }
}
