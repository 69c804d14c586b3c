/*
 * Base pager adapter for page images that turns a tap on a page image into a click on the mask
 * item under the finger. The constructor builds one touch listener that subclasses can attach to
 * their page views. Each such view must carry its page index as an Integer tag, and setPages must
 * have been called, because the listener looks the page up in that list. On finger-up, the tap is
 * scaled from view pixels into page units and tested against each advanced image mask item's
 * rectangle, and the first hit is reported to the registered ItemClickListener.
 */
package com.ixvetro.app.adapter;

import android.content.Context;
import android.graphics.RectF;
import androidx.viewpager.widget.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.ixvetro.app.bizutils.PageManager;
import com.ixvetro.app.db.model.Item;
import com.ixvetro.app.db.model.Location;
import com.ixvetro.app.db.model.Page;

import java.util.List;

public abstract class BasePhotoViewPageAdapter extends PagerAdapter {
    protected Context         context;
    protected PageManager     pageManager;
    protected View.OnTouchListener mTouchListener;
    protected List<Page> pages;

    public BasePhotoViewPageAdapter(Context context, PageManager pageManager) {
        super();
        this.context = context;
        this.pageManager = pageManager;
        // The listener returns true, so it consumes every event it receives, down and move
        // included, not just the finger-up it acts on.
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                initTouch(v, event);
                return true;
            }
        };
    }

    private void initTouch(View v, MotionEvent event) {
            // The tag must be an Integer page index; a null tag throws when it is unboxed.
            int currentItem = (int) v.getTag();;
            // Masking strips the pointer-index bits; only ACTION_UP, the last finger lifting, runs
            // the hit test.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                //当前触摸位置 x,y
                Page currPage = pages.get(currentItem);
                // Both factors map view pixels to page units, using the page's visible extent: the
                // diy display size less the p_x or p_y offset. Example: a view 600 px tall over a
                // page with diy display height 1300 and p_y 100 gives a scale of 0.5, so a tap at
                // y 150 maps to eventY 300.
                float scale = ((float) v.getHeight()) / (currPage.getDiyDisplayHeight() - currPage.getP_y());
                float scalew = ((float) v.getWidth()) / (currPage.getDiyDisplayWidth() - currPage.getP_x());

                float eventX = event.getX() / scalew;
                float eventY = event.getY() / scale;
                LogUtils.e(v.getMeasuredWidth() + "  " + event.getX() + "   " + event.getY() + "scale :" + scale + "  eventX:" + eventX + "  eventY:" + eventY + "viewwidth" + v.getWidth() + " viewheight" + v.getHeight() + "pagewidth" + currPage.getDisplayWidth() + "pageheight" + currPage.getDisplayHeight());
                //判断 EventClick 位置 点是否在 对应的item 区域里边
                for (Item item : currPage.getContent().getItemList()) {
                    // Only items whose media type is advancedImageMask can be hit; each item's
                    // media must be non-null for this check.
                    if (item.getMedia().getMediaType().equals("advancedImageMask")) {
                        RectF rectF = null;
                        //根据当前item 旋转角度，显示不同位置 rect 区域
                        int rotation = (int) item.getLocation().getRotation();
                        Location location = item.getLocation();
                        if (rotation == 90) {
                            // At 90 degrees the anchor (x, y) is the top-right corner and width
                            // and height swap. For example, x 100, y 50, width 40 and height 20
                            // give left 80, top 50, right 100 and bottom 90.
                            rectF = new RectF(location.getX() - location.getHeight(), location.getY(), location.getX(), location.getY() + location.getWidth());
                        } else if (rotation == 180) {
                            // At 180 degrees the anchor is the bottom-right corner, and width and
                            // height keep their orientation.
                            rectF = new RectF(location.getX() - location.getWidth(), location.getY() - location.getHeight(), location.getX(), location.getY());
                        } else if (rotation == 270) {
                            // At 270 degrees the anchor is the bottom-left corner, with width and
                            // height swapped as at 90.
                            rectF = new RectF(location.getX(), location.getY() - location.getWidth(), location.getX() + location.getHeight(), location.getY());
                        } else {
                            rectF = new RectF(location.getX(), location.getY(), location.getWidth() + location.getX(), location.getY() + location.getHeight());
                        }
                        // Strict comparisons mean a tap exactly on an edge misses. The first
                        // matching item ends the search, so with overlapping masks the earlier
                        // item in the list gets the click.
                        if (eventX > rectF.left && eventX < rectF.right && eventY > rectF.top && eventY < rectF.bottom) {
                            LogUtils.e("xxx :" + currPage.getP_x() + "  " + item.getLocation().getX() + "p " + currPage.getDisplayWidth());
                            if (mListener != null) {
                                // The touched view is cast to ImageView, so this listener may only
                                // be attached to ImageView pages.
                                mListener.OnItemClick((ImageView) v, item, currentItem);
                            }
                            return;
                        }

                    }

                }

            }

        }

    protected abstract int getPageCount();

    protected abstract int getPagePosition(int position, int i);

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }


    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
        // instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object is the view itself, and destroyItem casts it back to View, so
        // instantiateItem in subclasses must return the view it adds.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }


    /**
     * 定义点击图片  接口
     *
     */
    public interface ItemClickListener {
        void OnItemClick(ImageView itemView, Item item, int position);
    }

    /**
     * Null until setItemClickListener is called; until then, hits are found but not reported.
     */
    private ItemClickListener mListener;

    public void setItemClickListener(ItemClickListener mListener) {
        this.mListener = mListener;
    }
}
