/*
 * Shows hot search words as a flowing tag list and lets the user tap a tag or type a query. Both
 * paths open SearchResultListActivity with the text under the "content" extra. init builds the
 * list and adapter, then fetches the hot words once and puts the result in the adapter. The
 * activity is registered on the default EventBus from onCreate until onDestroy, so a type-1001
 * MessageEvent can close it.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvetro.app.R;
import com.ixvetro.app.adapter.SearchListAdapter;
import com.ixvetro.app.bean.MessageEvent;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.model.WordsModel;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity {
    private SearchListAdapter adapter;

    /**
     * Starts empty in init and is given to the adapter; the server words later replace the
     * adapter's data.
     */
    private List<WordsModel.Words> list;
    @BindView(R.id.resultList)
    RecyclerView resultList;

    @BindView(R.id.searchBtn)
    TextView searchBtn;
    @BindView(R.id.search_content)
    EditText searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only type 1001 is acted on; any other event type is ignored.
        if(event.getType()==1001){
            finish();
        }
    }
    @Override
    protected int getContentResourseId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void init() {
        list=new ArrayList<>();
        adapter=new SearchListAdapter(list);
        FlowLayoutManager flowLayoutManager=new FlowLayoutManager();
        resultList.setLayoutManager(flowLayoutManager);
        resultList.addItemDecoration(new SpaceItemDecoration(10));
        resultList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i=new Intent(SearchResultActivity.this,SearchResultListActivity.class);
                // Passes the tapped word itself rather than its position, so the next screen
                // searches for exactly that word.
                i.putExtra("content",((WordsModel.Words)adapter.getItem(position)).getWord());
                startActivity(i);
            }
        });

        // Runs after the adapter is attached to resultList, so the onNext update has a list to
        // refresh.
        searchForWords();
    }

    @OnClick(R.id.searchBtn)
    public void onClick(View view) {
        if (view.getId() == R.id.searchBtn) {
            // Empty input shows a prompt toast and starts nothing. Whitespace-only text is not
            // empty, so it still goes through.
            if(TextUtils.isEmpty(searchContent.getText().toString())){
                ToastUtils.showSafeToast(this,"亲，你想搜什么？");
                return;
            }
            Intent i=new Intent(this,SearchResultListActivity.class);
            i.putExtra("content",searchContent.getText().toString());
            startActivity(i);
        }
    }

    /**
     * 搜索热词
     */
    private void searchForWords() {
       // Requests the "hot_search" word set through the shared Retrofit client. Errors and
       // completion are ignored, so a failed request leaves the tag list empty.
       RetrofitClient.getInstance().<WordsModel>observeO(RetrofitClient.getAppService().getHotSearch("hot_search")).subscribe(new Observer<WordsModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WordsModel wordsModel) {
                // Replaces any words already shown with the server list.
                adapter.replaceData(wordsModel.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
