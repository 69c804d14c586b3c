// Stand-in for StateLayout (com.lufficc.stateLayout.StateLayout), written from the app's callers:
// a FrameLayout that holds its content children plus an error view it creates itself.
// showContentView() shows the content again and hides the error view; showErrorView() shows only the
// error view. The actions set here run when the error view is tapped (no caller shows an empty view).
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
        mErrorView = new TextView(context);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
    }

    /**
     * Shows the error view alone, or (null) the content children again. Content children
     * get back the visibility they had before the error view hid them.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mErrorView) {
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
