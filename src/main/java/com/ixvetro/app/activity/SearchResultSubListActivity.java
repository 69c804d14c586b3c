/*
 * Shows a two-column, paged list of goods that match a search keyword within one category, with
 * pull-to-refresh and load-more, and opens a detail page when an item is tapped. init reads the
 * keyword, category name and category id from the launching Intent, builds the list, and fetches
 * the first page. searchGoodsInfo always requests the page held in the shared page field: refresh
 * resets it to 1, and load-more raises it after a one-second delay. A tapped item is turned into a
 * product id string by goProductDetail, and goSwitchIntent turns that string into a web address
 * for ContentActivity.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvetro.app.R;
import com.ixvetro.app.adapter.SearchResultSubListAdapter;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.SearchList;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果详细页
 */
public class SearchResultSubListActivity extends BaseActivity {
    @BindView(R.id.resultList)
    RecyclerView resultList;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.search_title)
    TextView searchTitle;

    /**
     * Category id from the Intent (0 when none was passed). It is sent with every search request.
     */
    private long cataid;
    private String cataname;
    /**
     * Raw search keyword from the Intent. It is URL-encoded for each request, and goProductDetail
     * also reads it to choose an id when the goods name alone decides nothing.
     */
    private String content;
    private SearchResultSubListAdapter adapter;
    private List<SearchList.SearchListEntity> list;
    /**
     * 1-based page number for the next request. onError moves it back by one when a load-more
     * request fails.
     */
    private int page = 1;
    /**
     * Set by the first load-more request and never cleared, so every later response, refreshes
     * included, also calls loadMoreComplete.
     */
    private boolean isLoadMore = false;
    /**
     * Last address built by goSwitchIntent. It is a field, so it keeps its value between taps.
     */
    private String com_url = "";
    /**
     * Subscription of the latest request. It is disposed on refresh and on destroy so that an
     * older response cannot write into the list afterwards.
     */
    private Disposable disposable;
    /**
     * Pending delayed load-more task. It is kept so that refresh and onDestroy can remove it
     * before it runs page++.
     */
    private Runnable loadMoreRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Without it, onMessageEvent never receives
        // events.
        EventBus.getDefault().register(this);//在oncreate中注册
    }

    @Override
    protected void onDestroy() {
        // Cancel the queued load-more and the running request before teardown, so that neither a
        // late page++ nor a response can touch the adapter of a finished screen.
        if (resultList != null) {
            resultList.removeCallbacks(loadMoreRunnable);
        }
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);//在onDestroy中销毁
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events of type 1001 close this screen. Events of any other type are ignored.
        if (event.getType() == 1001) {
            finish();
        }
    }

    @Override
    protected void init() {
        list = new ArrayList<>();
        content = getIntent().getStringExtra("content");
        cataname = getIntent().getStringExtra("cataname");
        cataid = getIntent().getLongExtra("cataid", 0);
        searchTitle.setText(cataname);
        adapter = new SearchResultSubListAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        resultList.setLayoutManager(manager);
        // Adds the library's spacing decoration with a value of 10 around the grid cells.
        resultList.addItemDecoration(new SpaceItemDecoration(10));
        resultList.setAdapter(adapter);
        // The first request runs with page 1 before the click, refresh and load-more listeners are
        // installed.
        searchGoodsInfo();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchList.SearchListEntity searchListEntity = (SearchList.SearchListEntity) adapter.getItem(position);
                // A name containing 冲印 bypasses the id mapping and opens the print selection
                // screen directly.
                if (searchListEntity.getGoodsname().indexOf("冲印") != -1) {
                    goPrint();
                } else {
                    goProductDetail(searchListEntity);
                }
            }
        });
        adapter.bindToRecyclerView(resultList);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 允许加载更多
        adapter.setEnableLoadMore(true);
        // 开启加载动画
        adapter.openLoadAnimation();
        // 不满一页时禁用上拉加载
        adapter.disableLoadMoreIfNotFullPage();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onNext clear the list. The pending load-more and the
                // in-flight request are cancelled so that their results cannot be appended to the
                // fresh list.
                page = 1;
                resultList.removeCallbacks(loadMoreRunnable);
                if (disposable != null) {
                    disposable.dispose();
                }
                searchGoodsInfo();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                // Waits 1000 ms before advancing the page and fetching. The runnable is kept in
                // the field so that it can be cancelled.
                resultList.postDelayed(loadMoreRunnable = new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        searchGoodsInfo();
                    }
                }, 1000);
            }
        }, resultList);
    }

    /**
     * Maps a tapped item to an id string of the form "product-<n>y.html", "product-<n>.html" or
     * "product-<n>z.html". A name containing 宣传单 chooses a fixed id by size keyword (A4, A5, A3,
     * 异形, 大尺寸), and any other size falls back to the A4 id. A name containing 名片 chooses the 特种
     * id, or the plain card id when PVC is absent. Other names apply the same rules to the search
     * keyword and otherwise use defaultProid. Example: platform 1, id 88, neither keyword in the
     * name or the search gives "product-88.html".
     */
    private void goProductDetail(SearchList.SearchListEntity searchList) {
        // Initial value, kept only when a 名片 match contains PVC but not 特种.
        String proid = "product-135441y.html";
        String defaultProid;
        // Source platform 1 builds its default from the item id, for example "product-88.html".
        // Other platforms use the parent template id with a z suffix, for example parent 5 gives
        // "product-5z.html".
        if (searchList.getSourceplatform() == 1) {
            defaultProid = "product-" + searchList.getId() + ".html";
            if (searchList.getGoodsname().indexOf("宣传单") != -1) {
                if (searchList.getGoodsname().indexOf("A4") != -1) {
                    proid = "product-12727y.html";
                } else if (searchList.getGoodsname().indexOf("A5") != -1) {
                    proid = "product-12729y.html";
                } else if (searchList.getGoodsname().indexOf("A3") != -1) {
                    proid = "product-12728y.html";
                } else if (searchList.getGoodsname().indexOf("异形") != -1) {
                    proid = "product-4353403y.html";
                } else if (searchList.getGoodsname().indexOf("大尺寸") != -1) {
                    proid = "product-1650643y.html";
                } else {
                    proid = "product-12727y.html";
                }
            } else if (searchList.getGoodsname().indexOf("名片") != -1) {
                if (searchList.getGoodsname().indexOf("特种") != -1) {
                    proid = "product-4803863y.html";
                } else if (searchList.getGoodsname().indexOf("PVC") == -1) {
                    proid = "product-15150y.html";
                }
            } else {
                // Reached only when the goods name has neither keyword. The search keyword then
                // picks the branch, while the size checks still read the goods name.
                if (content.indexOf("宣传单") != -1) {
                    if (searchList.getGoodsname().indexOf("A4") != -1) {
                        proid = "product-12727y.html";
                    } else if (searchList.getGoodsname().indexOf("A5") != -1) {
                        proid = "product-12729y.html";
                    } else if (searchList.getGoodsname().indexOf("A3") != -1) {
                        proid = "product-12728y.html";
                    } else if (searchList.getGoodsname().indexOf("异形") != -1) {
                        proid = "product-4353403y.html";
                    } else if (searchList.getGoodsname().indexOf("大尺寸") != -1) {
                        proid = "product-1650643y.html";
                    } else {
                        proid = "product-12727y.html";
                    }
                } else if (content.indexOf("名片") != -1) {
                    if (searchList.getGoodsname().indexOf("特种") != -1) {
                        proid = "product-4803863y.html";
                    } else if (searchList.getGoodsname().indexOf("PVC") == -1) {
                        proid = "product-15150y.html";
                    }
                } else {
                    proid = defaultProid;
                }
            }
        } else {
            defaultProid = "product-" + searchList.getParentdiytemplateid() + "z.html";
            if (searchList.getGoodsname().indexOf("宣传单") != -1) {
                if (searchList.getGoodsname().indexOf("A4") != -1) {
                    proid = "product-12727y.html";
                } else if (searchList.getGoodsname().indexOf("A5") != -1) {
                    proid = "product-12729y.html";
                } else if (searchList.getGoodsname().indexOf("A3") != -1) {
                    proid = "product-12728y.html";
                } else if (searchList.getGoodsname().indexOf("异形") != -1) {
                    proid = "product-4353403y.html";
                } else if (searchList.getGoodsname().indexOf("大尺寸") != -1) {
                    proid = "product-1650643y.html";
                } else {
                    proid = "product-12727y.html";
                }
            } else if (searchList.getGoodsname().indexOf("名片") != -1) {
                if (searchList.getGoodsname().indexOf("特种") != -1) {
                    proid = "product-4803863y.html";
                } else if (searchList.getGoodsname().indexOf("PVC") == -1) {
                    proid = "product-15150y.html";
                }
            } else {
                if (content.indexOf("宣传单") != -1) {
                    if (searchList.getGoodsname().indexOf("A4") != -1) {
                        proid = "product-12727y.html";
                    } else if (searchList.getGoodsname().indexOf("A5") != -1) {
                        proid = "product-12729y.html";
                    } else if (searchList.getGoodsname().indexOf("A3") != -1) {
                        proid = "product-12728y.html";
                    } else if (searchList.getGoodsname().indexOf("异形") != -1) {
                        proid = "product-4353403y.html";
                    } else if (searchList.getGoodsname().indexOf("大尺寸") != -1) {
                        proid = "product-1650643y.html";
                    } else {
                        proid = "product-12727y.html";
                    }
                } else if (content.indexOf("名片") != -1) {
                    if (searchList.getGoodsname().indexOf("特种") != -1) {
                        proid = "product-4803863y.html";
                    } else if (searchList.getGoodsname().indexOf("PVC") == -1) {
                        proid = "product-15150y.html";
                    }
                } else {
                    proid = defaultProid;
                }
            }
        }
        goSwitchIntent(proid);
    }

    /**
     * URL-encodes the keyword as UTF-8, so a space becomes "+". It then requests the current page
     * for cataid and that keyword and applies the response to the list, the load-more footer and
     * the refresh spinner.
     */
    private void searchGoodsInfo() {
        String keyword = content;
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance().observeO(RetrofitClient.getAppService().searchResult(cataid, keyword, page))
                .subscribe(new Observer<SearchList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is stored so that refresh and onDestroy can cancel this
                        // request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(SearchList searchList) {
                        // Page 1 replaces the list contents. Later pages are appended after the
                        // existing items.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(searchList.getTemplateList());
                        adapter.notifyDataSetChanged();
                        if (isLoadMore) {
                            adapter.loadMoreComplete();
                        }

                        // The footer switches to its no-more-data state when the response's
                        // getPagingPage equals its getPagenum.
                        if (searchList.getPagingPage() == searchList.getPagenum()) {
                            adapter.loadMoreEnd();
                        }

                        // Stops the pull-to-refresh spinner once a response has been applied.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    // Errors show a toast, stop the refresh indicator, and for a load-more request
                    // roll back the page number and mark the load as failed. The list stays as it is.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSafeToast(SearchResultSubListActivity.this, e.getMessage());
                        // A page above 1 means the failed request was a load-more, so the page
                        // number is rolled back and the next retry asks for the same page again.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns an id string into an address by looking at its pieces. With "y", the digits between
     * the first '-' and the first 'y' are used with "&y=y", so "product-12727y.html" gives
     * proid=12727. With "z", the digits before the 'z' are used with "&y=t", so "product-5z.html"
     * gives 5. Without either, the digits before the '.' go to the plist-details page with "&y=0",
     * so "product-88.html" gives 88. Strings without "product" are passed whole when they contain
     * "plist", or open the print screen when they contain "photo".
     */
    private void goSwitchIntent(String proid) {
        String sp_click_goodid = proid + "";
        if (sp_click_goodid.indexOf("product") != -1 && (sp_click_goodid.indexOf("y") != -1)) {
            com_url = "http://www.printshop.example/weixin/eshop/pro-details.html?proid="
                    + sp_click_goodid.substring(sp_click_goodid.indexOf("-") + 1, sp_click_goodid.indexOf("y")) + "&y=y";

        } else if (sp_click_goodid.indexOf("product") != -1 && (sp_click_goodid.indexOf("y") == -1)) {
            if (sp_click_goodid.indexOf("product") != -1 && sp_click_goodid.indexOf("z") != -1) {
                com_url = "http://www.printshop.example/weixin/eshop/pro-details.html?proid="
                        + sp_click_goodid.substring(sp_click_goodid.indexOf("-") + 1, sp_click_goodid.indexOf("z")) + "&y=t";
            } else {
                com_url = "http://www.printshop.example/weixin/eshop/plist-details.html?proid="
                        + sp_click_goodid.substring(sp_click_goodid.indexOf("-") + 1, sp_click_goodid.indexOf(".")) + "&y=0";
            }

        } else {
            if (sp_click_goodid.indexOf("plist") != -1) {
                com_url = "http://www.printshop.example/weixin/eshop/plist.html?url=" + sp_click_goodid;
            } else if (sp_click_goodid.indexOf("photo") != -1) {
                goPrint();
            }
        }
        // No ContentActivity is opened while com_url is still empty.
        if (TextUtils.isEmpty(com_url)) {
            return;
        }
        Intent intentOne = new Intent();
        intentOne.setClass(SearchResultSubListActivity.this, ContentActivity.class);
        intentOne.putExtra("url", com_url);
        startActivity(intentOne);
    }

    /**
     * Opens the print goods selection screen without any extras.
     */
    private void goPrint() {
        Intent intent = new Intent(SearchResultSubListActivity.this, PrintGoodsSelectDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_search_result_sublist;
    }
}
