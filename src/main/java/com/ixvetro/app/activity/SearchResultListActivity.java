/*
 * Runs a goods search for text passed in the "content" extra or typed into the search box, and
 * shows the matches in a two-column grid. searchGoodsInfo URL-encodes the current content, asks
 * the server, and replaces the whole grid with the returned catalog list. Pull-to-refresh, the
 * search button and load-more each call it again. Tapping an item either opens the print flow or
 * turns the item's id into a shop page address for ContentActivity. The latest request's
 * Disposable is kept so onDestroy can dispose it, and a type-1001 MessageEvent closes the screen.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvetro.app.R;
import com.ixvetro.app.adapter.SearchResultGoodsListAdapter;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.SearchContentNew;
import com.ixvetro.app.client.model.SearchEntityNew;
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

public class SearchResultListActivity extends BaseActivity {
    @BindView(R.id.resultList)
    RecyclerView resultList;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    private SearchResultGoodsListAdapter adapter;
    private List<SearchEntityNew> list;
    private String content;
    private int page = 1;
    /**
     * Holds the last page address built; goSwitchIntent opens ContentActivity whenever it is
     * non-empty.
     */
    private String com_url = "";
    /**
     * Set in onSubscribe, so it refers only to the most recent search request.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops a pending search from touching the adapter and refresh layout after the
        // screen is destroyed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == 1001) {
            finish();
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_search_result_list;
    }

    @Override
    protected void init() {
        list = new ArrayList<>();
        // The incoming query is shown in the search box and used for the first search below.
        content = getIntent().getStringExtra("content");

        searchContent.setText(content);
        adapter = new SearchResultGoodsListAdapter(list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        resultList.setLayoutManager(gridLayoutManager);
        resultList.addItemDecoration(new SpaceItemDecoration(10));
        resultList.setAdapter(adapter);
        searchGoodsInfo();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                SearchEntityNew s = (SearchEntityNew) adapter1.getItem(position);
                // Any item whose name contains 冲印 skips link building and opens
                // PrintGoodsSelectDetailActivity.
                if (s.getName().indexOf("冲印") != -1) {
                    goPrint();
                } else {
                    String url = "";
                    // ClassificationID 0 gives a "y" suffix and any other value gives an "x"
                    // suffix. For id 42 this yields product-42y.html or product-42x.html, which
                    // goSwitchIntent maps to a details page.
                    if (s.getClassificationID() == 0) {
                        url = "product-" + s.getId() + "y.html";
                    } else {
                        url = "product-" + s.getId() + "x.html";
                    }
                    goSwitchIntent(url);
                }

            }
        });
        // Ties the adapter to resultList, which the load-more listener below also names.
        adapter.bindToRecyclerView(resultList);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.openLoadAnimation();
        // Turns load-more off when the first page does not fill the screen, so a short result list
        // does not trigger a load request.
        adapter.disableLoadMoreIfNotFullPage();
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets page to 1 and repeats the search with the current content.
                page = 1;
                searchGoodsInfo();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits one second, then reruns the same search. Its onNext replaces the grid data
                // rather than appending to it.
                resultList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchGoodsInfo();
                    }
                }, 1000);
            }
        }, resultList);


    }

    @OnClick(R.id.searchBtn)
    public void onClick(View v) {
        if (v.getId() == R.id.searchBtn) {
            // The typed text becomes the new content, so later refreshes and load-more calls
            // search for it too. Unlike the hot-word screen, empty text is not checked here.
            content = searchContent.getText().toString();
            searchGoodsInfo();
        }
    }

    /**
     * 数据列表
     */
    private void searchGoodsInfo() {
        // UTF-8 encoding turns spaces and non-ASCII text into a percent-encoded query. Since UTF-8
        // is always supported, the catch only logs, and the raw text would be sent.
        String text = content;
        try {
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RetrofitClient.getInstance().<SearchContentNew>observeO(RetrofitClient.getAppService().searchContent(text)).subscribe(new Observer<SearchContentNew>() {
            @Override
            public void onSubscribe(Disposable d) {
                searchDisposable = d;
            }

            @Override
            public void onNext(SearchContentNew searchContentNew) {
                // setNewData swaps the whole list, so each response replaces earlier results
                // instead of adding to them.
                adapter.setNewData(searchContentNew.getCataList());
                adapter.loadMoreComplete();
                // Calling loadMoreEnd right after loadMoreComplete marks the list as having
                // nothing more to load after every response.
                adapter.loadMoreEnd();
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Throwable e) {
                // Shows the exception message as a toast and switches the footer to its failed
                // state.
                ToastUtils.showSafeToast(SearchResultListActivity.this, e.getMessage());
                adapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 商品列表跳转
     */
    private void goNextIntent(long cataid, String cataname) {
        // Opens SearchResultSubListActivity for one category, passing the current query with the
        // category id and name.
        Intent i = new Intent(this, SearchResultSubListActivity.class);
        i.putExtra("content", content);
        i.putExtra("cataid", cataid);
        i.putExtra("cataname", cataname);
        startActivity(i);


    }
    /**
     * 冲印跳转
     */
    private void goPrint(){
        // Opens the print goods selection screen with no extras.
        Intent i=new Intent(this,PrintGoodsSelectDetailActivity.class);
        startActivity(i);

    }
    /**
     * Maps a relative link to a shop page address by searching the link for letters. A "y" with
     * "product" gives a pro-details page with y=y. A "z" gives pro-details with y=t. An "x", or
     * none of these letters, gives a plist-details page with y=0. For product-42y.html the id is
     * cut between the dash and the y, giving proid=42; product-42x.html is cut up to the x and
     * also gives 42.
     */
    private void goSwitchIntent(String url) {
        String link = url + "";

        // The "y" test scans the whole link, so a y anywhere in it, not only in the suffix, picks
        // this branch.
        if (link.indexOf("product") != -1 && link.indexOf("y") != -1) {
            com_url = "http://www.shop.example/wxshop//eshop/pro-details.html?proid=" + (link.substring(link.indexOf("-") + 1, link.indexOf("y"))) + "&y=y";

        } else if (link.indexOf("product") != -1 && link.indexOf("y") == -1) {
            if (link.indexOf("product") != -1 && link.indexOf("z") != -1) {
                com_url = "http://www.shop.example/wxshop//eshop/pro-details.html?proid=" + (link.substring(link.indexOf("-") + 1, link.indexOf("z"))) + "&y=t";
            } else if (link.indexOf("product") != -1 && link.indexOf("x") != -1) {
                com_url = "http://www.shop.example/wxshop//eshop/plist-details.html?proid=" + (link.substring(link.indexOf("-") + 1, link.indexOf("x"))) + "&y=0";

            }
            else {
                // Without a letter suffix the id is cut up to the first dot, so product-42.html
                // gives 42.
                com_url = "http://www.shop.example/wxshop//eshop/plist-details.html?proid=" + (link.substring(link.indexOf("-") + 1, link.indexOf("."))) + "&y=0";
            }
        } else if (link.indexOf("plist") != -1) {
            // Links containing plist but not product are passed through whole as the url
            // parameter.
            com_url = "http://www.shop.example/wxshop//eshop/plist.html?url=" + link;
        } else if (link.contains("photo")) {
            // Photo links open the print screen instead of a web page.
            goPrint();
        }
        // Opens ContentActivity with the address under the "url" extra; an empty com_url starts
        // nothing.
        if (!TextUtils.isEmpty(com_url)) {
            Intent i = new Intent();
            i.setClass(this, ContentActivity.class);
            i.putExtra("url", com_url);
            startActivity(i);

        }


    }
}
