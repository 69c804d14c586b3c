/*
 * Shows a rendered photo-book page and lets the user tap an image slot to edit it. initData reads
 * the page, work id and diy type from the launching intent's "data" bundle and builds the touch
 * listener; initView then shows the stored page image with that listener attached. A released tap
 * is scaled into page coordinates and hit-tested against each advancedImageMask item. A hit opens
 * the crop screen. The edited item comes back by activity result or event bus, replaces the list
 * entry and triggers a re-render. Leaving posts the page order if anything changed.
 */
package com.ixvetro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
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

public class PhotoBookEditActivity extends BaseActivity {

    private Page currentPage;
    private String workId;
    /**
     * Position of the tapped item in the page's full item list, not among mask items only, so it
     * can be passed straight to set() on that list.
     */
    private int itemIndex;
    private Item mItem;
    private int diyType;
    protected View.OnTouchListener mTouchListener;
    /**
     * Stays false until an edited item comes back, even if its re-render failed.
     */
    private boolean isEdit=false;
    @BindView(R.id.edit_iv)
    ImageView edit_iv;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed for onMessageEvent to receive results; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        showLeftBarView(true);
        showRightView(false,"");
        showTitleView(true, "编辑", false, "");
    }

    @Override
    public void setLayout() {
        setLayoutId(R.layout.photobook_edit);
    }

    @Override
    public void initView() {
        addEvent();
        // Relies on initData having already set currentPage, workId and mTouchListener.
        if (currentPage != null) {
            boolean isExist= PageMaker.checkPreView(currentPage.getId(), workId);
            // With no stored preview, the ImageView stays empty and gets no touch listener, so no
            // slot can be tapped.
            if(isExist) {
                Bitmap bm= PageManager.getCompletePageImage(currentPage.getId(), workId);
                ViewGroup.LayoutParams lp = edit_iv.getLayoutParams();
                // The view is sized to the bitmap, and initTouch later scales taps using the
                // view's size.
                lp.width = bm.getWidth();
                lp.height=bm.getHeight();
                edit_iv.setLayoutParams(lp);
                edit_iv.setImageBitmap(bm);
                edit_iv.setOnTouchListener(mTouchListener);
            }
        }

    }

    @Override
    public void initData() {
        // All three values come from the same "data" bundle, which must be present in the intent.
        currentPage = ((Page) getIntent().getBundleExtra("data").getParcelable("currentPage"));
        workId = getIntent().getBundleExtra("data").getString("workId");
        LogUtils.e("获取当前page");
        diyType = getIntent().getBundleExtra("data").getInt("diytype");
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                initTouch(v, event);
                // Returning true consumes every event, so this view keeps receiving the gesture up
                // to ACTION_UP.
                return true;
            }
        };

    }

    private void addEvent() {

    }

    // On touch release, maps the point into page coordinates and opens the crop screen for the hit image slot
    private void initTouch(View v, MotionEvent event) {
        // Masked value 1 is ACTION_UP; down and move events are ignored.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == 1) {
            // Example: view height 1000, display height 2100, p_y 100 gives scale 0.5, so a touch
            // at y 400 maps to page y 800.
            float scale = (float) v.getHeight() / (currentPage.getDiyDisplayHeight() - currentPage.getP_y());
            float scalew=(float) v.getWidth()/(currentPage.getDiyDisplayWidth() - currentPage.getP_x());
            float eventX = event.getX() / scalew;
            float eventY = event.getY() / scale;
            int index = 0;
            for (Item item : currentPage.getContent().getItemList()) {
                if (item.getMedia().getMediaType().equals("advancedImageMask")) {
                    RectF rectF = null;
                    // The rotation is truncated to an int, and any angle other than 90, 180 or 270
                    // uses the unrotated box.
                    int rotation= (int) item.getLocation().getRotation();
                    Location location = item.getLocation();
                    if (rotation== 90) {
                        // The box is built from the rotated slot's anchor point. Example at
                        // rotation 90: x 500, y 200, width 300, height 100 gives left 400, top
                        // 200, right 500, bottom 500.
                        rectF = new RectF(location.getX() - location.getHeight(), location.getY(),
                                location.getX(), location.getY() + location.getWidth());
                    } else if (rotation== 180) {
                        rectF = new RectF(location.getX() - location.getWidth(),
                                location.getY() - location.getHeight(),
                                location.getX(), location.getY());

                    } else if (rotation== 270) {
                        rectF = new RectF(location.getX(), location.getY() - location.getWidth(),
                                location.getX() + location.getHeight(), location.getY());
                    } else {
                        rectF = new RectF(location.getX(),
                                location.getY(),
                                location.getX() + location.getWidth(),
                                location.getY() + location.getHeight());
                    }

                    // Strict comparisons, so a tap exactly on an edge misses. The first matching
                    // item in list order wins where slots overlap.
                    if (eventX > rectF.left && eventX < rectF.right &&
                            eventY > rectF.top && eventY < rectF.bottom) {
                        itemIndex = index;
                        mItem = item;
                        Bundle data=new Bundle();
                        data.putLong("mark", MessageEvent.PHOTO_EDIT_MARK);
                        data.putParcelable("item", item);
                        data.putInt("diytype",diyType);
                        goCropActivity(data);
                        return;
                    }

                }
                // Counts every item, including those that are not image masks, so index matches
                // the full list.
                index++;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode标示请求的标示   resultCode表示有数据
        if (requestCode == 1) {
            // Request code 1 matches goCropActivity. The edited item replaces the entry at the
            // itemIndex from the last hit.
            if (resultCode == 1) {
                isEdit=true;
                LogUtils.e("剪切回来");
                mItem = data.getParcelableExtra("item");
                currentPage.getContent().getItemList().set(itemIndex, mItem);
                LogUtils.e("编辑pageOrder:"+currentPage.getPageOrder());
                Bitmap bitmap = ImageUtil.makeCalendaryPagePre(workId, currentPage);
                // On failure the old preview stays on screen, but the item list has already been
                // updated.
                if(bitmap==null) {
                    ToastUtils.toast("图片编辑失败",this);
                } else {
                    edit_iv.setImageBitmap(bitmap);
                }
                LogUtils.e("正在处理完成");
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent ev) {
        // Same handling as onActivityResult, for results delivered over the event bus; it also
        // relies on itemIndex from the last tap.
        if (ev.getCode() == MessageEvent.PHOTO_EDIT_MARK) {
            isEdit=true;
            LogUtils.e("剪切回来");
            mItem = ev.getBundle().getParcelable("item");
            currentPage.getContent().getItemList().set(itemIndex, mItem);
            LogUtils.e("编辑pageOrder:"+currentPage.getPageOrder());
            Bitmap bitmap = ImageUtil.makeCalendaryPagePre(workId, currentPage);
            if(bitmap==null) {
                ToastUtils.toast("图片编辑失败",this);
            } else {
                edit_iv.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onToolBarLeftClick() {
        // isEdit is set when an edited item comes back. The page order tells the listener which
        // page to refresh.
        if(isEdit) {
            Bundle resultb=new Bundle();
            resultb.putInt("currentPage",currentPage.getPageOrder());
            EventBus.getDefault().post(new MessageEvent(MessageEvent.PHOTO_LIST_MARK, resultb));
        }
        LogUtils.e("正在刷新数据");
        finish();
    }

    private void goCropActivity(Bundle data) {
        Intent intent = new Intent();
        LogUtils.e("去剪切");
        intent.setClass(PhotoBookEditActivity.this, ReplaceAndEditActivity.class);
        intent.putExtra("data", data);
        // Request code 1 is what onActivityResult checks for.
        startActivityForResult(intent, 1);
    }
    @Override
    public void readState(@Nullable Bundle savedInstanceState) {
        super.readState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
