/*
 * Shows one calendar page preview for editing and turns taps on image slots into crop-and-replace
 * requests. initData reads the page, the work id and the diy type from the data bundle and builds
 * the touch listener. initView uses both of these, so it needs initData to have run first. A tap
 * inside an advancedImageMask item's bounds opens ReplaceAndEditActivity with that item; the
 * returned item replaces the one at the remembered index and the preview is rebuilt. If something
 * was edited, leaving through the toolbar back button posts a CALENDAR_LIST_MARK event with the
 * page order.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActivity;
import com.ixvetro.app.bizutils.ImageUtil;
import com.ixvetro.app.bizutils.PageMaker;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Location;
import com.ixvetro.app.db.model.Page;
import com.ixvetro.app.model.MessageEvent;
import com.ixvetro.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 日历编辑界面，编辑图片
 */
public class CalendarEditActivity extends BaseActivity {
    /**
     * The page being edited; its item list is changed in place when a crop result comes back.
     */
    private Page currentPage;
    private int diyType;
    private String workId;
    @BindView(R.id.edit_iv)
    ImageView edit_iv;
    @BindView(R.id.iv_background)
    ImageView background_iv;
    /**
     * Becomes true after any crop result with codes 1 and 1, and decides whether the back button
     * notifies the list screen.
     */
    private boolean isEdit = false;
    private Item mItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(false, "");
        showTitleView(true, "编辑", false, "");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.calendar_edit);
    }

    @Override
    public void initView() {
        addEvent();
        if (currentPage != null) {
            // checkPreView decides whether a rendered image exists for this page and work id;
            // without one, the views keep their layout sizes and get no touch listener.
            boolean isExist = PageMaker.checkPreView(currentPage.getId(), workId);
            if (isExist == true) {
                float w = getResources().getDimension(R.dimen.dp_48);
                float h = getResources().getDimension(R.dimen.dp_40);
                getResources().getDimension(R.dimen.dp_100);
                float margB1 = getResources().getDimension(R.dimen.dp_30);
                Bitmap bm = PageManager.getCompletePageImage(currentPage.getId(), workId);
                // The preview is shown at 85% of the bitmap size; for example, a 1000 by 800 image
                // becomes 850 by 680.
                double iv_width = bm.getWidth() * 0.85;
                double iv_height = bm.getHeight() * 0.85;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edit_iv.getLayoutParams();
                lp.width = (int) iv_width;
                lp.height = (int) iv_height;
                lp.setMargins(70, 45, 0, 0);
                edit_iv.setLayoutParams(lp);
                edit_iv.setImageBitmap(bm);
                edit_iv.setOnTouchListener(mTouchListener);

                RelativeLayout.LayoutParams back_lp = (RelativeLayout.LayoutParams) background_iv.getLayoutParams();
                // The background is the preview size plus dp_48 in width and dp_40 in height, so
                // it reaches past the image by those amounts.
                back_lp.width = ((int) iv_width + (int) w);
                back_lp.height = ((int) iv_height + (int) h);
                back_lp.setMargins(5, 0, 0, (int) margB1);
                background_iv.setLayoutParams(back_lp);
            }
        }

    }

    @Override
    public void initData() {
        // All three values come from the bundle stored under the data extra, so the launching
        // intent has to carry that bundle.
        currentPage = (Page) getIntent().getBundleExtra("data").getParcelable("currentPage");
        workId = getIntent().getBundleExtra("data").getString("workId");
        diyType = getIntent().getBundleExtra("data").getInt("diytype");
        LogUtils.e("获取当前page");
        // The listener consumes every touch by returning true, but initTouch acts only on
        // ACTION_UP.
        mTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                initTouch(v, event);

                return true;
            }
        };
    }

    private void addEvent() {


    }

    protected View.OnTouchListener mTouchListener;
    private int itemIndex;

    private void initTouch(View v, MotionEvent event) {
        // Masking with ACTION_MASK strips the pointer index bits, so the comparison also works for
        // multi-touch events; only the finger lift is handled.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            float x, y;
            // Touch coordinates are converted from view pixels to page units by dividing by the
            // ratio of view size to the page's display size minus its p_x or p_y offset.
            float scale = v.getHeight() / (currentPage.getDiyDisplayHeight() - currentPage.getP_y());
            float scalew = v.getWidth() / (currentPage.getDiyDisplayWidth() - currentPage.getP_x());
            x = event.getX() / scalew;
            y = event.getY() / scale;
            int index = 0;
            // index counts every item in the list, including items that are not masks, so it
            // matches the position that set() uses when the crop returns.
            for (Item item : currentPage.getContent().getItemList()) { //判断是否选中编辑
                if (item.getMedia().getMediaType().equals("advancedImageMask")) {


                    RectF rectF;
                    int rotation = (int) item.getLocation().getRotation();
                    Location location = item.getLocation();
                    // Each rotation builds the item's hit rectangle from its anchor point: at 90
                    // it extends left by height and down by width, at 180 left and up, and at 270
                    // right by height and up by width; any other rotation uses the plain x, y,
                    // width, height box. For example, x 100, y 50, width 40, height 30 at 90 gives
                    // left 70, top 50, right 100, bottom 90.
                    if (rotation == 90) {
                        rectF = new RectF(location.getX() - location.getHeight(), location.getY(), location.getX(), location.getY() + location.getWidth());

                    } else if (rotation == 180) {
                        rectF = new RectF(location.getX() - location.getWidth(), location.getY() - location.getHeight(), location.getX(), location.getY());
                    } else if (rotation == 270) {
                        rectF = new RectF(location.getX(), location.getY() - location.getWidth(), location.getX() + location.getHeight(), location.getY());
                    } else {
                        rectF = new RectF(location.getX(), location.getY(), location.getWidth() + location.getX(), location.getY() + location.getHeight());
                    }

                    // The bounds are exclusive, so a tap exactly on an edge misses, and because of
                    // the break the first matching item wins.
                    if ((x > rectF.left) && (x < rectF.right) && (y > rectF.top) && (y < rectF.bottom)) {
                        itemIndex = index;
                        mItem = item;
                        Bundle data = new Bundle();
                        // ReplaceAndEditActivity receives the mark constant, the item, the page
                        // order and the diy type, and its result returns to onActivityResult under
                        // request code 1.
                        data.putLong("mark", MessageEvent.CALENDAR_EDIT_MARK);
                        data.putParcelable("item", item);
                        data.putInt("currentPage", currentPage.getPageOrder());
                        data.putInt("diytype", diyType);
                        goCropActivity(data);
                        break;
                    }

                }
                index++;
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1. The returned item replaces the entry at itemIndex, so itemIndex
        // has to still point to the tapped slot.
        if (requestCode == 1 && resultCode == 1) {//裁剪回来
            isEdit = true;
            LogUtils.e("裁剪回来");
            mItem = data.getParcelableExtra("item");
            currentPage.getContent().getItemList().set(itemIndex, mItem);
            LogUtils.e("编辑pageOrder:" + currentPage.getPageOrder());
            // The preview is rendered again from the updated page; if it returns null, the old
            // image stays and a toast is shown, although isEdit is already set.
            Bitmap bitmap = ImageUtil.makeCalendaryPagePre(workId, currentPage);
            if (bitmap == null) {
                ToastUtils.toast("图片编辑失败", this);
            } else {
                edit_iv.setImageBitmap(bitmap);
            }


        }

    }


    //回到编辑主界面，告诉刷新calendar iv的pre
    @Override
    protected void onToolBarLeftClick() {
        // Only after an edit does this show loading and post the page order so the list can
        // refresh that page; finish runs in both cases.
        if (isEdit == true) {
            showLoading("");
            Bundle b = new Bundle();
            b.putInt("currentPage", currentPage.getPageOrder());
            EventBus.getDefault().post(new MessageEvent(MessageEvent.CALENDAR_LIST_MARK, b));
        }
        finish();
    }

    private void goCropActivity(Bundle data) {
        Intent intent = new Intent();
        LogUtils.e("去剪切");
        intent.setClass(this, ReplaceAndEditActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1);
    }


    @Override
    public void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
