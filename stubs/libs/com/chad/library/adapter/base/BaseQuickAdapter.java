// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter) on
// androidx RecyclerView, written from the app's callers: rows inflated from a layout id and bound
// through convert(), item click / long-click listeners, one header and one footer view as extra
// view types, load-more requested when the last row binds, and a fade-in load animation.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x00000111;
    private static final int FOOTER_VIEW = 0x00000333;

    protected Context mContext;
    protected List<T> mData;

    private int mLayoutResId;
    private View mHeaderView;
    private View mFooterView;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = true;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private boolean mLoadMoreOnlyIfFullPage;

    private boolean mOpenAnimationEnable;
    private int mLastAnimatedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The list is kept as given (not copied), so callers may change it and notify. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** The requested page has arrived; the next time the last row binds, more may be requested. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** The requested page failed; the next time the last row binds, it may be requested again. */
    public void loadMoreFail() {
        // This only clears the loading flag, so the next bind of the last row asks again. In the
        // library, a failed page shows a retry row, and the page is requested again only once that
        // row is tapped.
        mLoading = false;
    }

    /** No more pages: load-more stays off until setNewData. */
    public void loadMoreEnd() {
        // Nothing is shown here. The library's loadMoreEnd() by default adds an end-of-list row
        // unless it is told to hide it.
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /** From now on more is requested only when the rows overflow the RecyclerView (a full page). */
    public void disableLoadMoreIfNotFullPage() {
        mLoadMoreOnlyIfFullPage = true;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    /** Rows fade in the first time they appear. */
    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    /**
     * This holds a single header that replaces any earlier one. The library keeps headers in one
     * LinearLayout row, and its setHeaderView replaces only the view at index 0 of that row.
     */
    public void setHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    private int getHeaderLayoutCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // No load-more row is counted. The library adds one more row for its load-more view while
        // load-more is on, so here the positions end at the footer.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    /** View type of a data row; BaseMultiItemQuickAdapter answers per item. */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    /** Layout of a data row of the given view type. */
    protected int getLayoutResIdForType(int viewType) {
        return mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            FrameLayout holderLayout = new FrameLayout(mContext);
            holderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(holderLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutResIdForType(viewType), parent, false);
        return createBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            putInto((ViewGroup) holder.itemView, mHeaderView);
            return;
        }
        if (viewType == FOOTER_VIEW) {
            putInto((ViewGroup) holder.itemView, mFooterView);
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        bindItemListeners(holder);
        autoLoadMore(dataPosition);
        convert(holder, mData.get(dataPosition));
    }

    /** Moves the header/footer view into the holder's frame (a frame is made per holder). */
    private static void putInto(ViewGroup frame, View view) {
        if (view == null || view.getParent() == frame) {
            return;
        }
        frame.removeAllViews();
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        frame.addView(view, new FrameLayout.LayoutParams(lp.width, lp.height));
    }

    private void bindItemListeners(final K holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    return mOnItemLongClickListener != null && position >= 0 && position < mData.size()
                            && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
    }

    /**
     * Binding the last data row asks the listener for more, once per page. The call is posted,
     * because the listener may change the data and RecyclerView is still laying out here.
     */
    private void autoLoadMore(int dataPosition) {
        if (dataPosition != mData.size() - 1 || mRequestLoadMoreListener == null
                || !mLoadMoreEnable || mLoading || mLoadMoreEnd) {
            return;
        }
        mLoading = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreOnlyIfFullPage && !isFullPage()) {
                    mLoading = false;
                    return;
                }
                if (mRequestLoadMoreListener != null && mLoadMoreEnable && !mLoadMoreEnd) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                } else {
                    mLoading = false;
                }
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    private boolean isFullPage() {
        RecyclerView rv = mRecyclerView;
        return rv != null && (rv.canScrollVertically(-1) || rv.canScrollVertically(1)
                || rv.canScrollHorizontally(-1) || rv.canScrollHorizontally(1));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        if (!mOpenAnimationEnable || viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    /** Every adapter of the app declares K as BaseViewHolder itself. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This always builds a plain BaseViewHolder. The library creates the declared K subclass
        // by reflection, so an adapter with its own holder class would fail here with a
        // ClassCastException wherever the holder is used as K.
        return (K) new BaseViewHolder(view);
    }
}
