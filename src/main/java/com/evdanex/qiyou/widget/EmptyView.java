/*
 * Full-page placeholder that shows one of three states: a spinner with a loading text, a failure
 * text, or a no-data text. The constructor builds a centered vertical box holding a ProgressBar
 * and a TextView on a white background, and it starts in the loading state. Every state setter
 * goes through show, which also makes the view visible. Only the failure state lets a click switch
 * back to loading and call loadListener.
 */
package com.evdanex.qiyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 空页面：加载中（默认）、加载失败（点击重试，回调 loadListener）、暂无数据三种状态。
 * 既可写在布局里盖住页面，也可 new 出来给列表做空布局。
 */
public class EmptyView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * True only after setLoadFail; every other state change resets it through show.
     */
    private boolean isFail;
    private Function0<Unit> loadListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Setting a click listener makes the view clickable, so clicks in the loading or no-data
        // state are consumed here and do not reach views under it.
        setOnClickListener(v -> {
            if (isFail) {
                // Loading is shown before the callback runs, so a callback that fails at once can
                // still set the failure state again.
                setLoading();
                if (loadListener != null) {
                    loadListener.invoke();
                }
            }
        });
        setLoading();
    }

    public Function0<Unit> getLoadListener() {
        return loadListener;
    }

    /** 失败状态下点击时回调 */
    public void setLoadListener(Function0<Unit> loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoading() {
        show(true, "加载中...", false);
    }

    public void setLoadFail() {
        show(false, "加载失败，点击重试", true);
    }

    public EmptyView setNoData() {
        return setNoData("暂无数据");
    }

    public EmptyView setNoData(String msg) {
        show(false, msg, false);
        return this;
    }

    public EmptyView setTransparentBackground() {
        setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    private void show(boolean loading, String msg, boolean fail) {
        isFail = fail;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(msg);
        setVisibility(View.VISIBLE);
    }
}
