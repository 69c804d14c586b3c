/*
 * Reuses the swipe-to-delete row from activity.print under this package's name, so the older print
 * screens can declare and listen to this type. The constructors pass straight to the base class.
 * The only added behaviour is translating the listener, so callbacks arrive with this subclass as
 * their argument.
 */
package com.ixvetro.app.print;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe-to-delete row of the older print screens (BianJiActivity, BianjiAdapter): the same
 * row as activity.print.SwipeLayout, with a listener that names this class.
 */
public class SwipeLayout extends com.ixvetro.app.activity.print.SwipeLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the caller's listener in the base class's listener type. Each of the four callbacks
     * ignores the base's layout argument and passes SwipeLayout.this, so receivers get this
     * subclass without a cast. Passing null hands null to the base, which clears the listener
     * instead of wrapping it.
     */
    public void setOnSwipeListener(final OnSwipeListener listener) {
        super.setOnSwipeListener(listener == null ? null : new com.ixvetro.app.activity.print.SwipeLayout.OnSwipeListener() {
            @Override
            public void onStartOpen(com.ixvetro.app.activity.print.SwipeLayout layout) {
                listener.onStartOpen(SwipeLayout.this);
            }

            @Override
            public void onOpen(com.ixvetro.app.activity.print.SwipeLayout layout) {
                listener.onOpen(SwipeLayout.this);
            }

            @Override
            public void onStartClose(com.ixvetro.app.activity.print.SwipeLayout layout) {
                listener.onStartClose(SwipeLayout.this);
            }

            @Override
            public void onClose(com.ixvetro.app.activity.print.SwipeLayout layout) {
                listener.onClose(SwipeLayout.this);
            }
        });
    }

    /**
     * Has the same four callbacks as the base listener but is typed with this class. A listener
     * written for the base interface cannot be passed here.
     */
    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
