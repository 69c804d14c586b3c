// Stand-in for StateLayout (com.lufficc.stateLayout.StateLayout), written from the app's callers:
// a FrameLayout that holds its content children plus an error view and an empty view it creates
// itself. showContentView() shows the content again and hides the others; showErrorView() shows only the
// error view. The actions set here run when the error (or empty) view is tapped. No caller shows
// the empty view, so it stays hidden; setErrorAndEmptyAction still wires it.
package com.lufficc.stateLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StateLayout extends FrameLayout {

    private final TextView mErrorView;
    private final TextView mEmptyView;
    /** Content children hidden by a state view, with the visibility they had. */
    private final Map<View, Integer> mHiddenContent = new HashMap<>();

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mErrorView = createStateView(context, "加载失败，点击重试");
        mEmptyView = createStateView(context, "暂无数据");
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView createStateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    public void showContentView() {
        show(null);
    }

    public void showErrorView() {
        show(mErrorView);
    }

    public void setErrorAction(View.OnClickListener onErrorButtonClickListener) {
        mErrorView.setOnClickListener(onErrorButtonClickListener);
    }

    public void setErrorAndEmptyAction(View.OnClickListener errorAndEmptyAction) {
        mErrorView.setOnClickListener(errorAndEmptyAction);
        mEmptyView.setOnClickListener(errorAndEmptyAction);
    }

    /**
     * Shows the given state view alone, or (null) the content children again. Content children
     * get back the visibility they had before a state view hid them.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mErrorView || child == mEmptyView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else if (stateView != null) {
                if (!mHiddenContent.containsKey(child)) {
                    mHiddenContent.put(child, child.getVisibility());
                }
                child.setVisibility(GONE);
            } else {
                Integer visibility = mHiddenContent.remove(child);
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            }
        }
        if (stateView == null) {
            mHiddenContent.clear();
        }
    }
}
