/*
 * Loads a saved work by the id in the intent extras, fills its template pages with the work's
 * chosen images and shows them in a foldable list. The list appears only after a PageManager
 * reports that every page is ready. initData loads the work the same way for the "work" and "cart"
 * origins. initWithWork reads the stored records and then calls initCalendar, which sizes the
 * views, builds the adapter and waits for the page-make callback before attaching the adapter and
 * hiding the loading dialog. The same origin value decides where the back button goes. The
 * activity registers with the default EventBus in onCreate and unregisters in onDestroy.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.activity.presenter.CalendarPresenter;
import com.ixvetro.app.adapter.CalendarPreAdapter;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Detail;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.db.model.Work;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.widget.FoldableLayout.FoldableListLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CalendarPreViewActivity extends BaseActivity {
    /**
     * Origin tag from the extras. Only "work" and "cart" load anything; any other value, null
     * included, leaves the list empty and sends back to the main screen's first tab.
     */
    private String mFrom;
    private String mWorkId;
    private String mType;
    private Work mWork;
    private Template mTemplate;
    private ArrayList<String> pathList;
    private ArrayList<Page> pageList;
    private Detail mTemplateDetail;
    private PageManager pageManager;
    /**
     * 1 for single-sided templates and 2 otherwise; the adapter receives it as its design mode.
     */
    private int mDesignModle;
    private CalendarPreAdapter mAdapter;
    private CalendarPresenter calendarPresenter;
    @BindView(R.id.preview_calendar)
    FrameLayout calendarPreView;
    @BindView(R.id.foldablelayout)
    FoldableListLayout foldablelayout;
    @BindView(R.id.foldablelayout_backgroud)
    RelativeLayout foldableBackgroud;
    @BindView(R.id.foldablelayout_backgroud_iv)
    ImageView iv_background;
    /**
     * Pixel size of one page, set in initCalendarViewWidthHeight and used for every layout size
     * there.
     */
    float calendar_width;
    float calendar_height;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(false, "");
        showTitleView(true, "预览", false, "预览");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.activity_calendar_preview);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        mFrom = bundle.getString("from");
        LogUtils.e("from:" + mFrom);
        mType = bundle.getString("type");
        pageManager = new PageManager(3);
        // Both origins load identically; only onToolBarLeftClick treats them differently.
        if ("work".equals(mFrom)) {
            mWorkId = bundle.getString("workid");
            initWithWork();
        } else if ("cart".equals(mFrom)) {
            mWorkId = bundle.getString("workid");
            initWithWork();
        }
    }


    @Override
    protected void onToolBarLeftClick() {
        // Each target finishes this activity after starting the next one, so the preview does not
        // stay on the back stack. Cart goes to MainActivity with index 1, work goes to
        // WorksActivity with action 1, and anything else goes to MainActivity with index 0.
        if ("cart".equals(mFrom)) {
            goCartIntent();
        } else if ("work".equals(mFrom)) {
            goWorkIntent();
        } else {
            goMainIntent();
        }
    }

    private void goWorkIntent() {
        Intent intent = new Intent();
        intent.setClass(this, WorksActivity.class);
        intent.putExtra("action", 1);
        startActivity(intent);
        finish();
    }

    private void goMainIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 0);
        startActivity(intent);
        finish();
    }

    private void goCartIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onLeftTitleClick() {
        super.onLeftTitleClick();
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // Nothing in this class hides calendarPreView again once this makes it visible.
        calendarPreView.setVisibility(View.VISIBLE);

    }

    private void initWithWork() {
        mWork = Work.findById(mWorkId);
        mTemplate = mWork.getTemplate();
        mTemplateDetail = mWork.getTemplateDetail();
        pageList = mTemplateDetail.getPageList();
        // The selected image paths are stored on the work as a JSON array and are parsed back into
        // a list here.
        pathList = new Gson().fromJson(mWork.getSelectImages(), ArrayList.class);
        // single-sided templates are recognised by their name
        if (mTemplate.getName().indexOf("单面") >= 0) {
            mDesignModle = 1;
        } else {
            mDesignModle = 2;
        }
        LogUtils.e("pathsize:" + pathList.size());
        LogUtils.e("pathsize:" + pathList.get(0));
        // The paths are put into the pages before initCalendar gives the pages to the adapter and
        // the page manager.
        ImageUtil.fillImagesWithWork(pageList, pathList);
        // The dialog stays up until onComplete sees every page ready; nothing else dismisses it.
        showLoading("正在生成预览图，请稍等...");
        initCalendar();

    }

    private void initCalendar() {
        // The first page's display size sets the aspect ratio used for all pages.
        pageList = mTemplateDetail.getPageList();
        initCalendarViewWidthHeight(mTemplateDetail.getPageList().get(0).getDisplayWidth(), mTemplateDetail.getPageList().get(0).getDisplayHeight());
        mAdapter = new CalendarPreAdapter(this, pageManager, mDesignModle);
        mAdapter.setPages(pageList);
        // The listener is attached right after setData. onComplete compares readyCount with
        // pageList.size(), so partial progress is ignored and the adapter is set only once.
        pageManager.setData(mWorkId, mTemplateDetail.getPageList());
        pageManager.setPageMakeListener(new PageManager.PageMakeListener() {
            @Override
            public void start() {

            }

            @Override
            public void onComplete(int readyCount) {
                if (readyCount == pageList.size()) {
                    foldablelayout.setAdapter(mAdapter);
                    dismissLoading();
                }
            }
        });
    }

    private void initCalendarViewWidthHeight(float displayWidth, float displayHeight) {
        // The page is 80% of the screen wide, and its height keeps the first page's ratio. For
        // example, a 1080 px screen gives 864 px, and a 600×400 page then gives 864 / 1.5 = 576
        // px.
        calendar_width = ScreenUtils.getScreenW() * 0.8F;
        float w = getResources().getDimension(R.dimen.dp_48);
        float h = getResources().getDimension(R.dimen.dp_40);
        float margB = getResources().getDimension(R.dimen.dp_100);
        float margB1 = getResources().getDimension(R.dimen.dp_72);
        calendar_height = calendar_width / (displayWidth / displayHeight);
        RelativeLayout.LayoutParams p_layoutParams = (RelativeLayout.LayoutParams) foldablelayout.getLayoutParams();
        p_layoutParams.width = (int) (calendar_width * 1f);
        // The list is two pages tall and is pulled up by one page height through a negative top
        // margin, with dp_100 below it.
        p_layoutParams.height = (int) (calendar_height * 2);
        p_layoutParams.setMargins(0, (int) -calendar_height, 0, (int) margB);
        LogUtils.e("p_layoutParams:" + p_layoutParams.width + "," + p_layoutParams.height);
        foldablelayout.setLayoutParams(p_layoutParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) foldableBackgroud.getLayoutParams();
        // The background is dp_48 wider and dp_40 taller than the list. Its top margin is dp_100
        // larger than the list's, so it starts dp_100 lower.
        layoutParams.width = (int) (calendar_width * 1f) + (int) w;
        layoutParams.height = (int) (calendar_height * 2) + (int) h;
        int dHeight = (int) getResources().getDimension(R.dimen.dp_100);
        layoutParams.setMargins(0, (int) -calendar_height + dHeight, 0, 0);
        foldableBackgroud.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) iv_background.getLayoutParams();
        ivLayoutParams.width = (int) (calendar_width * 1f) + (int) w;
        // The background image is only one page tall plus dp_40. It shares the background's top
        // margin and has dp_72 below it.
        ivLayoutParams.height = (int) (calendar_height * 1f) + (int) h;
        LogUtils.e("ivLayoutParams:" + ivLayoutParams.width + "," + ivLayoutParams.height);
        ivLayoutParams.setMargins(0, (int) -calendar_height + dHeight, 0, (int) margB1);
        iv_background.setLayoutParams(ivLayoutParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);

        // Restores what onSaveInstanceState wrote; with a null bundle, the fields keep their
        // current values.
        if (savedInstanceState != null) {
            mWorkId = savedInstanceState.getString("workid");
            mTemplate = savedInstanceState.getParcelable("template");
            pathList = savedInstanceState.getStringArrayList("imagepath");
            pageList = savedInstanceState.getParcelableArrayList("pagelist");
            mType = savedInstanceState.getString("type");
            mFrom = savedInstanceState.getString("from");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The work id is taken from the intent extra, the same source initData reads mWorkId from.
        outState.putString("workid", getIntent().getStringExtra("workid"));
        outState.putParcelable("template", mTemplate);
        outState.putStringArrayList("imagepath", pathList);
        outState.putParcelableArrayList("pagelist", pageList);
        outState.putString("type", mType);
        outState.putString("from", mFrom);
    }

    @Override
    protected void onDestroy() {
        // pageManager is created only in initData, hence the null check before releasing it.
        if (pageManager != null) {
            pageManager.destory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
