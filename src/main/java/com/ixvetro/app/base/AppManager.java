/*
 * Keeps a static stack of the open screens so the app can close them all at once. Screens add
 * themselves when created and remove themselves when destroyed; AppExit and finishAllActivity
 * finish every one still in the stack. The stack is created together with the single instance, so
 * every call must go through getAppManager.
 */
package com.ixvetro.app.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：界面创建时加入，销毁时移除；退出应用时关闭栈中所有界面
 */
public class AppManager {

    /**
     * Static but created only in getAppManager; holds strong references until each screen is
     * removed.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances, and two stacks, on first use.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<>();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 界面销毁时移出栈。不再finish：旋转等重建时，旧界面的finish会关掉重建的界面
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void finishAllActivity() {
        // Loops over a copy, so the stack is not changed under the loop if finishing a screen
        // leads to its removal from the stack.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Screens already finishing are skipped instead of being finished twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at the end, so screens whose removal had not yet run do not remain.
        activityStack.clear();
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
