/*
 * Shows a pager of product templates and hands the chosen one on to photo selection and then to an
 * editing screen. The kind id from the intent decides the list: 3 loads calendar templates and 2
 * loads photo-book templates. initData either fetches that list over the network or reuses a list
 * restored by readState, then initcommon wires the arrows, the title and the submit button. Page
 * changes update the shared page index, which both the submit handler and the event handler read.
 * A later MessageEvent carrying MARK finishes the flow, so the activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity;
import com.ixvetro.app.activity.select.ImageSelectActivity;
import com.ixvetro.app.adapter.TemplateListShowAdapter;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.model.Template;
import com.ixvetro.app.model.TemplateList;
import com.ixvetro.app.net.NetWork;
import com.ixvetro.app.net.ProgressSubscriber;
import com.ixvetro.app.net.SubscriberOnNextListener;
import com.ixvetro.app.utils.ScreenUtils;
import com.ixvetro.app.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateListShowActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.template_list_viewpager)
    ViewPager viewPager;
    private TemplateListShowAdapter mTemplateListShowAdapter;
    /**
     * Current template list: null until it is loaded or restored, and read by every click handler
     * and page callback.
     */
    private ArrayList<Template> mTemplate;
    private TextView tempSubmit;
    /**
     * Only a nonzero value gets saved and restored; initData takes the restore path only when this
     * id and the list both come back.
     */
    private Long mHomePicId;
    /**
     * Kind from the intent: 3 is calendar and 2 is photo book; with no extras it becomes 0 and no
     * request is made.
     */
    private Long mHomeBdid;
    /**
     * Index of the selected template, set in setImageBackground; it starts at 0, so submitting
     * before any swipe uses the first template.
     */
    private int page;
    private ImageView left;
    private ImageView right;
    private TextView titleText;
    /**
     * Set only for calendars and forwarded to the calendar grid screen.
     */
    private String calendarBack;
    /**
     * Sent to ImageSelectActivity as "mark"; onMessageEvent reacts only to events carrying this
     * code.
     */
    public static final int MARK = 100002;

    @Override
    public void setLayout() {
        setLayoutId(R.layout.template_show);
        ScreenUtils.initScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so a MARK event can reach onMessageEvent while this screen exists;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 for a missing key, which is what comes back when
            // onSaveInstanceState skipped a null or zero id; initData then refetches.
            mHomePicId = savedInstanceState.getLong("homepicid");
            mTemplate = savedInstanceState.getParcelableArrayList("template");
        }
    }

    @Override
    public void initData() {
        // Loading runs only when no nonzero id and list were restored from saved state; otherwise
        // the restored list is shown.
        if (mHomePicId == null || mHomePicId == 0 || mTemplate == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mHomePicId = bundle.getLong("homepicid");
                mHomeBdid = bundle.getLong("bd_id");
                // Long compared with an int literal is unboxed, so this is a numeric test; a
                // missing "bd_id" reads as 0, which leaves the title unset.
                if (mHomeBdid == 3) {
                    setTitle("台历模版");
                    calendarBack = bundle.getString("calendar_back");
                } else if (mHomeBdid == 2) {
                    setTitle("照片书模版");
                }
            } else {
                mHomeBdid = 0L;
                setTitle("照片书模板");
            }
            if (mHomeBdid == 3) {
                LogUtils.e("getTemplateList");
                // Runs the request on the io scheduler and delivers on the main thread; onNext
                // must fill mTemplate before initcommon, which reads its size for the arrows and
                // title.
                NetWork.getNetService().getCalendarTemplateList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<TemplateList>(new SubscriberOnNextListener<TemplateList>() {
                            @Override
                            public void onNext(TemplateList result) {
                                content.showContentView();
                                initCalendarTempData(result);
                                initcommon();
                            }
                        }, this, content));
            } else if (mHomeBdid == 2) {
                NetWork.getNetService().getPhotoBookTemplateList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<TemplateList>(new SubscriberOnNextListener<TemplateList>() {
                            @Override
                            public void onNext(TemplateList result) {
                                content.showContentView();
                                initTempData(result);
                                initcommon();
                            }
                        }, this, content));
            }
        } else {
            // A recreated screen shows the templates it saved, for the kind its intent names.
            mHomeBdid = getIntent().getLongExtra("bd_id", 0L);
            calendarBack = getIntent().getStringExtra("calendar_back");
            setTitle(mHomeBdid == 3 ? "台历模版" : "照片书模版");
            // The restored list goes into a fresh adapter whose type follows the same
            // 3-means-calendar rule as the fetch path.
            mTemplateListShowAdapter = new TemplateListShowAdapter(this, mTemplate);
            mTemplateListShowAdapter.setTempType(mHomeBdid == 3 ? "calendar" : "photobook");
            viewPager.setAdapter(mTemplateListShowAdapter);
            viewPager.setOnPageChangeListener(this);
            content.showContentView();
            initcommon();
        }
    }

    /**
     * Looks up the arrow, title and submit views and wires their listeners; it runs after each
     * load and on restore, so the listeners are replaced each time.
     */
    private void initcommon() {
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        Glide.with(this).load(R.drawable.left).into(left);
        Glide.with(this).load(R.drawable.right).into(right);
        titleText = (TextView) findViewById(R.id.titleText);
        tempSubmit = (TextView) findViewById(R.id.temp_submit);

        // The pager starts on the first item, so left stays hidden; right shows only when a second
        // template exists, e.g. 3 templates show right only.
        left.setVisibility(View.GONE);
        if (mTemplate != null && mTemplate.size() > 1) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last index: with 3 templates, a click while on item 2 does nothing.
                if (viewPager.getCurrentItem() < mTemplate.size() - 1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        if (mTemplate != null && mTemplate.size() > 0) {
            titleText.setText(mTemplate.get(0).getGoodsname());
        } else {
            titleText.setText("暂无模版");
        }
        tempSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens unless checkLogin passes and at least one template is loaded.
                if (!checkLogin()) return;
                if (mTemplate == null || mTemplate.isEmpty()) return;
                Intent intent = new Intent();
                intent.setClass(TemplateListShowActivity.this, ImageSelectActivity.class);
                Bundle bundle = new Bundle();
                // Fields come from the template at the current page index, together with MARK,
                // which onMessageEvent later matches.
                bundle.putInt("needspic", mTemplate.get(page).getNeedspic());
                bundle.putInt("mark", MARK);
                bundle.putLong("goodsid", mTemplate.get(page).getGoodsid());
                bundle.putString("goodsname", mTemplate.get(page).getGoodsname());
                bundle.putInt("bd_id", mHomeBdid.intValue());
                bundle.putInt("id", mTemplate.get(page).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Retry on the error or empty view reruns initData, which fetches again unless a nonzero
        // id and a list are both held.
        content.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    private void initCalendarTempData(TemplateList result) {
        // The response data is cast to ArrayList and replaces the list; a new calendar-typed
        // adapter is installed over it.
        mTemplate = (ArrayList<Template>) result.getData();
        mTemplateListShowAdapter = new TemplateListShowAdapter(this, mTemplate);
        mTemplateListShowAdapter.setTempType("calendar");
        viewPager.setAdapter(mTemplateListShowAdapter);
        mTemplateListShowAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(this);
    }

    private void initTempData(TemplateList result) {
        // Same as initCalendarTempData but tags the adapter as photobook.
        mTemplate = (ArrayList<Template>) result.getData();
        mTemplateListShowAdapter = new TemplateListShowAdapter(this, mTemplate);
        mTemplateListShowAdapter.setTempType("photobook");
        viewPager.setAdapter(mTemplateListShowAdapter);
        mTemplateListShowAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Reduces the position modulo the list size; for any position inside the list this is the
        // position itself, e.g. 2 of 3 stays 2.
        setImageBackground(position % mTemplate.size());

    }

    /**
     * 更新当前页码、标题以及左右箭头的显示
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Stored so that submit and onMessageEvent act on the visible template.
        page = selectItems;
        titleText.setText(mTemplate.get(selectItems).getGoodsname());
        // Arrows follow the page: with 4 templates, page 0 shows only right, page 3 only left, and
        // pages 1 and 2 both.
        if (page == 0) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
        } else if (page == mTemplate.size() - 1) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // The next screen is chosen by whether the selected template's name contains the
        // photo-book or the calendar word, not by mHomeBdid; names with neither get a toast and
        // nothing else.
        if (messageEvent.getCode() == MARK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (mTemplate.get(page).getName().indexOf("照片书") > -1) {
                bundle.putString("type", "photobook");
                bundle.putString("from", "init");
                intent.setClass(TemplateListShowActivity.this, PhotoBookGridViewActivity.class);
            } else if (mTemplate.get(page).getName().indexOf("台历") > -1) {
                bundle.putString("type", "calender");
                bundle.putString("from", "init");
                bundle.putString("calendar_back", calendarBack);
                intent.setClass(TemplateListShowActivity.this, CalendarGridViewActivity.class);
            } else {
                ToastUtils.toast("暂不支持此产品，请更新至最新版。", TemplateListShowActivity.this);
                return;
            }
            // The selected template and the "files" entry from the event's bundle go to the
            // editor, the files as "imagepath".
            bundle.putParcelable("template", mTemplate.get(page));
            bundle.putSerializable("imagepath", messageEvent.getBundle().getSerializable("files"));
            intent.putExtras(bundle);
            startActivity(intent);
            // After the editor starts, posts TEMP_LIST_SHOW_MARK and closes this screen.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.TEMP_LIST_SHOW_MARK));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or zero id is not written, so readState reads 0 and initData fetches again.
        if (mHomePicId != null && mHomePicId != 0)
            outState.putLong("homepicid", mHomePicId);
        // The list is written even when it is still null.
        outState.putParcelableArrayList("template", mTemplate);
    }
}
