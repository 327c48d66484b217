/*
 * Sets up process-wide state before any screen runs: default pull-to-refresh header and footer
 * factories at class load, then the static instance, MMKV, WXQQ and a lifecycle listener in
 * onCreate. The static block runs before onCreate, so every SmartRefreshLayout built later gets
 * the classic header and footer. Only the registered callbacks write currentActivity.
 * getCurrentActivity therefore returns null until the first Activity is created, and again after
 * the tracked one is destroyed.
 */
package com.evdanex.qiyou;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evdanex.qiyou.util.WXQQ;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

/**
 * 应用入口：初始化存储和 QQ，记录当前显示的 Activity
 */
public class QiYouApp extends Application {
    /**
     * Set in onCreate; getInstance returns null if it is called before the Application is created.
     */
    private static QiYouApp instance;
    private Activity currentActivity;

    static {
        // SmartRefreshLayout 2.x 没有默认的头部和尾部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static QiYouApp getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        WXQQ.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both created and resumed overwrite the field, so returning to an earlier
                // Activity makes it current again once it resumes.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying a background Activity leaves the one on
                // screen in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
