// Stand-in for SlideAndDragListView (com.yydcdut.sdlv.SlideAndDragListView), written from the
// app's callers: a ListView whose rows slide sideways to reveal the buttons of a Menu (set with
// setMenu). The adapter's rows are wrapped in a layout that holds the menu buttons beside them.
// A horizontal drag moves the row with the finger; released past half the buttons' width it opens
// (onSlideOpen) and else springs back. A touch on another row, or outside the open row's buttons,
// closes the open row (onSlideClose). A button tap asks onMenuItemClick, whose answer says what
// follows: 0 nothing, 1 close the row, 2 collapse the row and then call
// onItemDeleteAnimationFinished (the caller removes the data). Listener views are the adapter's
// own row views; positions are adapter positions.
package com.yydcdut.sdlv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Slides each row sideways to reveal one Menu's buttons and routes a button tap through
 * onMenuItemClick to close or delete that row. In this stub rows can't be dragged to a new place,
 * unlike the library, which also reorders rows by drag and drop.
 */
public class SlideAndDragListView extends ListView {

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        /** Returns 0 to do nothing, 1 to close the row's menu, 2 to delete the row. */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private static final int MENU_CLOSE = 1;
    private static final int MENU_DELETE = 2;

    private Menu mMenu;
    private OnSlideListener mSlideListener;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnItemDeleteListener mItemDeleteListener;

    private final int mTouchSlop;
    private ItemLayout mOpenItem;
    private ItemLayout mTouchItem;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSliding;
    /** The rest of this gesture only closed the open row, so nobody else sees it. */
    private boolean mSwallow;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ItemLayout) {
                ((ItemLayout) getChildAt(i)).buildMenus();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenItem = null;
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mItemDeleteListener = listener;
    }

    private ItemLayout findItem(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof ItemLayout ? (ItemLayout) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSliding = false;
                mSwallow = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchItem = findItem(ev.getX(), ev.getY());
                if (mOpenItem != null && (mTouchItem != mOpenItem || !mOpenItem.isOnMenu(ev.getX()))) {
                    closeItem(mOpenItem, true);
                    mSwallow = true;
                    return true;
                }
                mStartOffset = mTouchItem == null ? 0 : mTouchItem.mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallow) {
                    return true;
                }
                if (!mSliding && mTouchItem != null && mMenu != null) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchItem.clampOffset(mStartOffset + dx) != mStartOffset) {
                        mSliding = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // The list and the row saw the down: cancel that press, the row slides instead.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSliding) {
                    mTouchItem.setOffset(mTouchItem.clampOffset(mStartOffset + ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallow) {
                    mSwallow = false;
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    settle(mTouchItem);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** After a slide: open the side shown more than half, or close. */
    private void settle(ItemLayout item) {
        float offset = item.mOffset;
        int rightWidth = mMenu.getWidth(MenuItem.DIRECTION_RIGHT);
        int leftWidth = mMenu.getWidth(MenuItem.DIRECTION_LEFT);
        if (offset < 0 && rightWidth > 0 && -offset > rightWidth / 2f) {
            openItem(item, MenuItem.DIRECTION_RIGHT, -rightWidth);
        } else if (offset > 0 && leftWidth > 0 && offset > leftWidth / 2f) {
            openItem(item, MenuItem.DIRECTION_LEFT, leftWidth);
        } else if (mOpenItem == item) {
            closeItem(item, true);
        } else {
            item.animateOffset(0, null);
        }
    }

    private void openItem(ItemLayout item, int direction, int offset) {
        boolean changed = mOpenItem != item || item.mOpenDirection != direction;
        mOpenItem = item;
        item.mOpenDirection = direction;
        item.animateOffset(offset, null);
        if (changed && mSlideListener != null) {
            mSlideListener.onSlideOpen(item.mContent, item, item.mPosition, direction);
        }
    }

    private void closeItem(ItemLayout item, boolean notify) {
        int direction = item.mOpenDirection;
        if (mOpenItem == item) {
            mOpenItem = null;
        }
        item.mOpenDirection = 0;
        item.animateOffset(0, null);
        if (notify && direction != 0 && mSlideListener != null) {
            mSlideListener.onSlideClose(item.mContent, item, item.mPosition, direction);
        }
    }

    private void onMenuButtonClick(final ItemLayout item, View button, int buttonPosition, int direction) {
        int result = mMenuItemClickListener == null ? 0
                : mMenuItemClickListener.onMenuItemClick(button, item.mPosition, buttonPosition, direction);
        if (result == MENU_CLOSE) {
            closeItem(item, true);
        } else if (result == MENU_DELETE) {
            deleteItem(item);
        }
    }

    /** Collapses the row to nothing, puts it back as it was, then reports the deletion. */
    private void deleteItem(final ItemLayout item) {
        final int position = item.mPosition;
        final View content = item.mContent;
        ValueAnimator collapse = ValueAnimator.ofInt(item.getHeight(), 0).setDuration(250);
        collapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.getLayoutParams().height = Math.max(1, (Integer) animation.getAnimatedValue());
                item.requestLayout();
            }
        });
        collapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                item.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (mOpenItem == item) {
                    mOpenItem = null;
                }
                item.mOpenDirection = 0;
                item.setOffset(0);
                item.requestLayout();
                if (mItemDeleteListener != null) {
                    mItemDeleteListener.onItemDeleteAnimationFinished(content, position);
                }
            }
        });
        collapse.start();
    }

    /** One row: the adapter's view with the menu buttons just outside its left and right edges. */
    private class ItemLayout extends FrameLayout {
        private final LinearLayout mLeftMenu;
        private final LinearLayout mRightMenu;
        private View mContent;
        private int mPosition;
        private float mOffset;
        private int mOpenDirection;
        private Menu mBuiltFor;
        private ValueAnimator mAnimator;

        ItemLayout(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mLeftMenu = new LinearLayout(context);
            mRightMenu = new LinearLayout(context);
            addView(mLeftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
            addView(mRightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        void bind(View content, int position) {
            boolean sameRow = mContent == content && mPosition == position;
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                addView(content, 0, lp != null ? new LayoutParams(lp.width, lp.height)
                        : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mPosition = position;
            if (mBuiltFor != mMenu) {
                buildMenus();
            }
            if (sameRow) {
                // Bound again in place (a data change or a new layout): the row keeps its state.
                setOffset(mOffset);
                return;
            }
            // A row recycled for another position comes back closed.
            if (mOpenItem == this) {
                mOpenItem = null;
            }
            mOpenDirection = 0;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }

        void buildMenus() {
            mBuiltFor = mMenu;
            fillMenu(mLeftMenu, MenuItem.DIRECTION_LEFT);
            fillMenu(mRightMenu, MenuItem.DIRECTION_RIGHT);
            setOffset(mOffset);
        }

        private void fillMenu(LinearLayout side, final int direction) {
            side.removeAllViews();
            if (mMenu == null) {
                return;
            }
            List<MenuItem> items = mMenu.getItems(direction);
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuItem = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(menuItem.text);
                button.setTextColor(menuItem.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize);
                if (menuItem.background != null) {
                    // A drawable may be shared by several rows' buttons, so each gets its own copy.
                    button.setBackground(menuItem.background.getConstantState() != null
                            ? menuItem.background.getConstantState().newDrawable() : menuItem.background);
                }
                final int buttonPosition = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(ItemLayout.this, v, buttonPosition, direction);
                    }
                });
                side.addView(button, new LinearLayout.LayoutParams(menuItem.width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        float clampOffset(float offset) {
            if (mMenu == null) {
                return 0;
            }
            int right = mMenu.getWidth(MenuItem.DIRECTION_RIGHT);
            int left = mMenu.getWidth(MenuItem.DIRECTION_LEFT);
            float min = right == 0 ? 0 : (mMenu.isSlideOver() ? -getWidth() : -right);
            float max = left == 0 ? 0 : (mMenu.isSlideOver() ? getWidth() : left);
            return Math.max(min, Math.min(max, offset));
        }

        void setOffset(float offset) {
            mOffset = offset;
            int right = mMenu == null ? 0 : mMenu.getWidth(MenuItem.DIRECTION_RIGHT);
            int left = mMenu == null ? 0 : mMenu.getWidth(MenuItem.DIRECTION_LEFT);
            if (mContent != null) {
                mContent.setTranslationX(offset);
            }
            // The buttons follow the row's edge in and then stay in place.
            mLeftMenu.setTranslationX(Math.min(0, offset - left));
            mRightMenu.setTranslationX(Math.max(0, right + offset));
        }

        void animateOffset(float target, Animator.AnimatorListener listener) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            if (listener != null) {
                mAnimator.addListener(listener);
            }
            mAnimator.start();
        }

        /** Whether x (in list coordinates) falls on the buttons this row shows now. */
        boolean isOnMenu(float x) {
            float local = x - getLeft();
            return mOffset < 0 ? local >= getWidth() + mOffset : mOffset > 0 && local < mOffset;
        }
    }

    /** Hands the app's adapter through, wrapping each of its rows in an ItemLayout. */
    private class WrapperAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        WrapperAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemLayout item = convertView instanceof ItemLayout ? (ItemLayout) convertView : new ItemLayout(getContext());
            item.bind(mAdapter.getView(position, item.mContent, parent), position);
            return item;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
